package app.webrtc.session

import io.socket.client.Ack
import io.socket.emitter.Emitter
import kotlin.jvm.internal.Ref

/**
 * Forwards the acknowledgement once; clearing the holder turns any repeat into a no-op.
 */
class AckListener(
    private val holder: Ref.ObjectRef<Emitter.Listener?>
) : Ack {
    override fun call(vararg args: Any?) {
        // The whole acknowledgement payload is passed on as a single argument.
        holder.element?.call(args)
        holder.element = null
    }
}
