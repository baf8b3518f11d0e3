/*
 * Fails a waiting coroutine with SocketErrorException when the error event fires, after running
 * the shared cleanup in the holder. The cause is read from the first event argument, which must be
 * an Exception; a coroutine that is no longer active is left alone.
 */
package app.webrtc.session

import com.dorlenia.facekomsdk.common.exceptions.SocketErrorException
import io.socket.emitter.Emitter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref

class ErrorListener(
    private val holder: Ref.ObjectRef<(() -> Unit)?>,
    private val continuation: CancellableContinuation<Unit>
) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        holder.element?.invoke()
        if (continuation.isActive) {
            val e = args[0] as Exception
            continuation.resumeWithException(SocketErrorException(e))
        }
    }
}
