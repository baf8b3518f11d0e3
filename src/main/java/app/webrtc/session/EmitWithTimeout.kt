/*
 * Sends one socket event and suspends until it is acknowledged, the socket disconnects, or 35
 * seconds pass. run checks the connection state and takes ApiClient's mutex, so emits going
 * through that mutex run one at a time. It then waits on emitCoroutine inside the timeout.
 * emitCoroutine links its helpers through two Ref holders: EmitAckListener completes the coroutine
 * and DisconnectListener fails it. RemoveDisconnectListener unregisters the disconnect listener
 * and clears the ack holder, and CancelHandler runs that cleanup on cancellation.
 */
package app.webrtc.session

import com.dorlenia.facekomsdk.common.exceptions.SocketDisconnectedException
import com.dorlenia.facekomsdk.common.exceptions.SocketErrorException
import com.dorlenia.facekomsdk.common.exceptions.SocketReconnectingException
import com.dorlenia.facekomsdk.selfservice.models.ConnectionState
import io.socket.client.Socket
import io.socket.emitter.Emitter
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

class EmitWithTimeout(
    val apiClient: ApiClient,
    val awaitResponse: Boolean,
    val eventName: String,
    val errorFirst: Boolean,
    val payload: Any?
) {
    suspend fun run(): String? {
        // Fails before touching the socket: RECONNECTING maps to SocketReconnectingException, and
        // every other state except CONNECTED maps to SocketDisconnectedException.
        if (apiClient.connectionState != ConnectionState.CONNECTED) {
            if (apiClient.connectionState == ConnectionState.RECONNECTING) {
                throw SocketReconnectingException()
            }
            throw SocketDisconnectedException()
        }
        return try {
            apiClient.mutex.withLock {
                // When the 35000 ms elapse, emitCoroutine is cancelled, which triggers
                // CancelHandler and so unregisters the disconnect listener.
                withTimeout(35000L) {
                    emitCoroutine()
                }
            }
        } catch (e: Exception) {
            throw SocketErrorException(e)
        }
    }

    private suspend fun emitCoroutine(): String? = suspendCancellableCoroutine { continuation ->
        val removeDisconnectListeners = Ref.ObjectRef<(() -> Unit)?>()
        val ack = Ref.ObjectRef<Emitter.Listener?>()
        ack.element = EmitAckListener(ack, continuation, removeDisconnectListeners, this)
        val disconnectListener = DisconnectListener(continuation)
        removeDisconnectListeners.element = RemoveDisconnectListener(apiClient, disconnectListener, ack)
        // Registered before emitting, so cancellation at any later point still removes the
        // disconnect listener; CancelHandler's non-null assertion relies on the holder set just
        // above.
        continuation.invokeOnCancellation(CancelHandler(removeDisconnectListeners))
        val ackListener = AckListener(ack)
        // Listening for disconnect before the emit means a drop while waiting fails the coroutine
        // at once instead of waiting out the timeout.
        apiClient.socket.on(Socket.EVENT_DISCONNECT, disconnectListener)
        // Without an acknowledgement the response listener is completed right away.
        payload?.let {
            when (it) {
                is ByteArray -> {
                    if (!awaitResponse) {
                        apiClient.socket.emit(eventName, it)
                        ackListener.call(null)
                    } else {
                        apiClient.socket.emit(eventName, it, ackListener)
                    }
                }

                else -> {
                    // Gson serializes non-binary payloads; for example listOf(1, 2) gives "[1,2]"
                    // and goes out as a JSONArray, while an object gives "{...}" and goes out as a
                    // JSONObject.
                    val json = apiClient.gson.toJson(it)
                    if (it is Iterable<*> || it is Array<*>) {
                        if (!awaitResponse) {
                            apiClient.socket.emit(eventName, JSONArray(json))
                            ackListener.call(null)
                        } else {
                            apiClient.socket.emit(eventName, JSONArray(json), ackListener)
                        }
                    } else {
                        if (!awaitResponse) {
                            apiClient.socket.emit(eventName, JSONObject(json))
                            ackListener.call(null)
                        } else {
                            apiClient.socket.emit(eventName, JSONObject(json), ackListener)
                        }
                    }
                }
            }
        } ?: run {
            // A null payload is sent as an empty JSON object.
            if (awaitResponse) {
                apiClient.socket.emit(eventName, JSONObject(), ackListener)
            } else {
                apiClient.socket.emit(eventName, JSONObject())
                ackListener.call(null)
            }
        }
        // Runs after the emit call; without an acknowledgement the coroutine has already been
        // resumed by this point.
        apiClient.logOutgoing(eventName, payload)
    }
}
