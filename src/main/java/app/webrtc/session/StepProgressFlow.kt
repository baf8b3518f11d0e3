/*
 * Exposes one socket event as a Flow of StepProgress values. invoke checks the connection state
 * once, before any collection; each collection then attaches its own event and disconnect
 * listeners, parses every payload with Gson and removes both listeners when the flow closes or its
 * collector is cancelled.
 */
package app.webrtc.session

import com.google.gson.reflect.TypeToken
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.common.exceptions.SocketDisconnectedException
import com.dorlenia.facekomsdk.common.exceptions.SocketResponseException
import com.dorlenia.facekomsdk.selfservice.models.ConnectionState
import com.dorlenia.facekomsdk.selfservice.models.StepProgress
import io.socket.emitter.Emitter
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

class StepProgressFlow(private val apiClient: ApiClient, private val event: String) {
    suspend operator fun invoke(): Flow<StepProgress> {
        if (apiClient.connectionState != ConnectionState.CONNECTED) {
            throw SocketDisconnectedException()
        }

        return callbackFlow {
            val stepListener = Emitter.Listener { objects ->
                apiClient.logIncoming(event, objects)
                // Events arriving after the flow has closed are ignored.
                if (!isClosedForSend) {
                    try {
                        // A missing first argument or a payload that is not a JSONObject throws
                        // here, which closes the flow with an error below.
                        val json = (objects[0] as JSONObject).toString()
                        val progress = try {
                            apiClient.gson.fromJson<StepProgress>(
                                json,
                                object : TypeToken<StepProgress>() {}.type
                            )
                        } catch (e: Exception) {
                            throw SocketResponseException(e)
                        }
                        offer(progress)
                    } catch (err: Exception) {
                        close(FaceKomException(SocketResponseException(err)))
                    }
                }
            }
            // A socket disconnect completes the flow normally, without an exception for
            // collectors.
            val disconnectListener = Emitter.Listener { close() }
            apiClient.socket.on(event, stepListener)
            apiClient.socket.on("disconnect", disconnectListener)
            awaitClose {
                // Errors while detaching listeners are swallowed so closing cannot fail.
                try {
                    apiClient.socket.off(event, stepListener)
                    apiClient.socket.off("disconnect", disconnectListener)
                } catch (e: Exception) {
                }
            }
        }
    }
}
