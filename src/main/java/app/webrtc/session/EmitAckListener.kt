/*
 * Completes an emit's suspended coroutine when its acknowledgement arrives. It clears the
 * acknowledgement holder. If the coroutine is still waiting, it removes the disconnect listener
 * through the shared cleanup. Then either it logs the reply and hands the array to
 * ApiClient.handleAckResponse, or, when no reply was awaited, it resumes with an empty string.
 */
package app.webrtc.session

import com.dorlenia.facekomsdk.common.exceptions.SocketResponseException
import io.socket.emitter.Emitter
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref

class EmitAckListener(
    private val ackHolder: Ref.ObjectRef<Emitter.Listener?>,
    private val continuation: CancellableContinuation<String?>,
    private val removeDisconnectHolder: Ref.ObjectRef<(() -> Unit)?>,
    private val emit: EmitWithTimeout
) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        ackHolder.element = null
        if (continuation.isActive) {
            removeDisconnectHolder.element?.invoke()
            if (emit.awaitResponse) {
                emit.apiClient.logIncoming(emit.eventName, args)
                // AckListener forwards the whole payload as one argument, so a well-formed reply
                // arrives as exactly one element that is itself an Array.
                if (args.size == 1 && args[0] is Array<*>) {
                    val array = args[0] as Array<*>
                    emit.apiClient.handleAckResponse(array, continuation, emit.errorFirst)
                } else {
                    continuation.resumeWithException(
                        SocketResponseException("Unexpected response")
                    )
                }
            } else {
                continuation.resume("")
            }
        }
    }
}
