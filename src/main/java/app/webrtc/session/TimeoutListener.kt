/*
 * Fails a waiting coroutine with SocketErrorException wrapping a "Socket timeout" exception when
 * the timeout event fires. The shared cleanup in the holder runs first, and a coroutine that is no
 * longer active is left alone.
 */
package app.webrtc.session

import com.dorlenia.facekomsdk.common.exceptions.SocketErrorException
import io.socket.emitter.Emitter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref

class TimeoutListener(
    private val holder: Ref.ObjectRef<(() -> Unit)?>,
    private val continuation: CancellableContinuation<Unit>
) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        holder.element?.invoke()
        if (continuation.isActive) {
            val e = Exception("Socket timeout")
            continuation.resumeWithException(SocketErrorException(e))
        }
    }
}
