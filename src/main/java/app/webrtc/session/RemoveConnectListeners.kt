/*
 * Unregisters the given connect, connect-error and connect-timeout listeners from ApiClient's
 * socket as one callable, matching the function type the listeners' holders store.
 */
package app.webrtc.session

import io.socket.client.Socket
import io.socket.emitter.Emitter

class RemoveConnectListeners(
    private val connectListener: Emitter.Listener,
    private val connectErrorListener: Emitter.Listener,
    private val connectTimeoutListener: Emitter.Listener,
    private val apiClient: ApiClient
) : () -> Unit {
    override fun invoke() {
        apiClient.socket.off(Socket.EVENT_CONNECT, connectListener)
        apiClient.socket.off(Socket.EVENT_CONNECT_ERROR, connectErrorListener)
        apiClient.socket.off(Socket.EVENT_CONNECT_TIMEOUT, connectTimeoutListener)
    }
}
