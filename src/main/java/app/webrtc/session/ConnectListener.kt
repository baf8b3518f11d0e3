/*
 * Handles the socket connect event for a waiting coroutine. It first runs the shared cleanup in
 * the holder, then records CONNECTED on the ApiClient, publishes that state, and resumes the
 * coroutine.
 */
package app.webrtc.session

import com.dorlenia.facekomsdk.selfservice.models.ConnectionState
import io.socket.emitter.Emitter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class ConnectListener(
    private val holder: Ref.ObjectRef<(() -> Unit)?>,
    private val continuation: CancellableContinuation<Unit>,
    private val apiClient: ApiClient
) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        holder.element?.invoke()
        val state = ConnectionState.CONNECTED
        apiClient.connectionState = state
        apiClient.publishState(state)
        // A late or repeated event must not resume a finished or cancelled coroutine, since
        // resuming twice throws.
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }
}
