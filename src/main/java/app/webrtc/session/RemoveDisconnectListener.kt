/*
 * Cleanup for one emit: removes its disconnect listener from ApiClient's socket and clears the
 * acknowledgement holder, so a late acknowledgement reaches no listener.
 */
package app.webrtc.session

import io.socket.client.Socket
import io.socket.emitter.Emitter
import kotlin.jvm.internal.Ref

class RemoveDisconnectListener(
    private val apiClient: ApiClient,
    private val disconnectListener: Emitter.Listener,
    private val holder: Ref.ObjectRef<Emitter.Listener?>
) : () -> Unit {
    override fun invoke() {
        apiClient.socket.off(Socket.EVENT_DISCONNECT, disconnectListener)
        holder.element = null
    }
}
