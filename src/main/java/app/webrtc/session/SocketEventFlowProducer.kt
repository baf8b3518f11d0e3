package app.webrtc.session

import io.socket.client.Socket
import io.socket.emitter.Emitter
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.sync.withLock

/**
 * Sends the first argument of each [event] (as text) into a callbackFlow's channel until the
 * socket disconnects or the flow is closed; the client's lock is held only while the listeners
 * are added.
 */
class SocketEventFlowProducer(private val apiClient: ApiClient, private val event: String) {
    suspend operator fun invoke(scope: ProducerScope<String>) {
        val eventListener = Emitter.Listener { args ->
            apiClient.logIncoming(event, args)
            if (!scope.isClosedForSend) {
                scope.offer(args.firstOrNull()?.toString() ?: "")
            }
        }
        val disconnectListener = Emitter.Listener { scope.close() }
        apiClient.mutex.withLock {
            apiClient.socket.on(event, eventListener)
            apiClient.socket.on(Socket.EVENT_DISCONNECT, disconnectListener)
        }
        scope.awaitClose {
            apiClient.socket.off(event, eventListener)
            apiClient.socket.off(Socket.EVENT_DISCONNECT, disconnectListener)
        }
    }
}
