/*
 * Suspends the caller until the socket connects, returning at once if already CONNECTED. Three
 * listeners and the cancellation handler share one holder for the removal callback.
 */
package app.webrtc.session

import com.dorlenia.facekomsdk.selfservice.models.ConnectionState

class ConnectAwaitLambda(private val self: ApiClient) {
    suspend operator fun invoke() {
        if (self.connectionState != ConnectionState.CONNECTED) {
            return kotlinx.coroutines.suspendCancellableCoroutine { cont ->
                val removeListener = kotlin.jvm.internal.Ref.ObjectRef<(() -> Unit)?>()
                val connectListener = ConnectListener(removeListener, cont, self)
                val errorListener = ErrorListener(removeListener, cont)
                val timeoutListener = TimeoutListener(removeListener, cont)
                removeListener.element =
                    RemoveConnectListeners(connectListener, errorListener, timeoutListener, self)
                cont.invokeOnCancellation(TimeoutCancelHandler(removeListener))
                self.socket.on("connect", connectListener)
                self.socket.on("connect_error", errorListener)
                self.socket.on("connect_timeout", timeoutListener)
                // Called only after all listeners are attached, so early events reach them.
                self.socket.connect()
            }
        }
    }
}
