/*
 * Fails a waiting emit with SocketDisconnectedException when the socket disconnects; a coroutine
 * that has already completed or been cancelled is left untouched.
 */
package app.webrtc.session

import com.dorlenia.facekomsdk.common.exceptions.SocketDisconnectedException
import io.socket.emitter.Emitter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class DisconnectListener(private val continuation: CancellableContinuation<String?>) :
    Emitter.Listener {
    override fun call(vararg args: Any?) {
        if (continuation.isActive) {
            continuation.resumeWithException(SocketDisconnectedException())
        }
    }
}
