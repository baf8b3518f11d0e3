package app.webrtc.session

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.common.exceptions.SocketResponseException
import com.dorlenia.facekomsdk.selfservice.models.ConnectionState
import com.dorlenia.facekomsdk.selfservice.models.RoomClosedReason
import com.dorlenia.facekomsdk.selfservice.models.RoomClosedResponse
import io.socket.client.Socket
import io.socket.emitter.Emitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

/**
 * Wraps one room session; nextStep streams step payloads and sends null once the room's end event
 * arrives.
 */
class Session private constructor(
    private val store: DataStore,

) {


    private val flowBroadcastTimeoutMS: Long = 2000
    private val gson = GsonBuilder().setPrettyPrinting().create()

    private var dataChannel: ConflatedBroadcastChannel<String>? = ConflatedBroadcastChannel()


    @Volatile
    var roomClosing = false
        private set

    @Volatile
    private var lastStep: String? = null

    var active = false
        private set

    private fun onSocketDisconnected() {
        logInfo("Session(${this.hashCode()}) - onSocketDisconnected()")
        active = false
        // A deliberate close skips both the abort and the retry handling.
        if (roomClosing) return
        // An unexpected drop while connected is recorded as Aborted before the abort retry. Before
        // connecting, the fallback retry runs instead. If a closed response is already set, the
        // state only becomes CLOSED.
        if (closedResponse == null) {
            if (connectionState == ConnectionState.CONNECTED) {
                setClosedResponse(RoomClosedResponse(RoomClosedReason.Aborted))
                GlobalScope.launch(Dispatchers.IO) {
                    abortRetryAction(this@Session)
                }
            } else {
                GlobalScope.launch(Dispatchers.IO) {
                    retryFallbackAction(this@Session)
                }
            }
        } else connectionState = ConnectionState.CLOSED
    }

    private class RoomClosedResponseType : TypeToken<RoomClosedResponse>()

    fun nextStep(
        checkDuplicate: Boolean,
        closeOnEnd: Boolean
    ): Flow<String?> = callbackFlow {

        val nextStepListener = Emitter.Listener { response ->
            onIncomingEvent("selfService:v2:nextStep", response)
            // Socket callbacks can still fire after the flow has closed; nothing is offered then.
            if (!isClosedForSend) {
                try {
                    val currentStep = (response[0] as JSONObject).toString()
                    // A repeated step is only logged, not emitted again
                    if (!checkDuplicate && roomClosing && lastStep == currentStep) {
                        GlobalScope.launch(Dispatchers.IO) {
                            writeAppLog("[SKIP STEP] -> $currentStep")
                        }
                    } else {
                        // Remembered so an identical step can be skipped while the room is closing
                        // and checkDuplicate is false.
                        lastStep = currentStep
                        offer(currentStep)
                    }
                } catch (ex: Exception) {
                    // A payload whose first element is not a JSONObject ends the flow with an
                    // error.
                    close(FaceKomException(SocketResponseException(ex)))
                }
            }
        }
        val disconnectListener = Emitter.Listener {
            onSocketDisconnected()
        }
        socket.on("selfService:v2:nextStep", nextStepListener)
        socket.on(Socket.EVENT_DISCONNECT, disconnectListener)


        val roomClosedResponseJob = launch(Dispatchers.IO) {
            try {
                val response = observeEvent("selfService:v2:end").first()
                val closedResponse = try {
                    gson.fromJson<RoomClosedResponse>(response, RoomClosedResponseType().type)
                } catch (ex: Exception) {
                    throw SocketResponseException(ex)
                }

                // Stored before null is sent, so a collector that sees null can already read the
                // closed response.
                setClosedResponse(closedResponse)
                mutex.withLock {
                    // Sending waits at most 2000 ms; a timeout throws and is only logged below.
                    withTimeout(flowBroadcastTimeoutMS) {
                        if (!isClosedForSend) {
                            offer(null)
                        }
                        if (closeOnEnd && this@callbackFlow.isActive) {
                            close()
                        }
                    }
                }

            } catch (ex: Exception) {
                ex.printStackIfDebug()
            }
        }
        // Closes the flow as soon as the data channel emits or is cancelled
        val autoUnSubscribeJob = launch(Dispatchers.IO) {
            try {
                // If dataChannel is null here, receive is skipped and the flow closes at once.
                val dataChannelReceiver = dataChannel?.openSubscription()
                dataChannelReceiver?.receive()
                if (this@callbackFlow.isActive) {
                    close()
                }
            } catch (ex: Exception) {
                ex.printStackIfDebug()
            }
        }
        dataChannel = ConflatedBroadcastChannel()

        awaitClose {
            try {
                roomClosedResponseJob.cancel()
                autoUnSubscribeJob.cancel()
                dataChannel?.cancel()
                dataChannel = null
                socket.off("selfService:v2:nextStep", nextStepListener)
                socket.off(Socket.EVENT_DISCONNECT, disconnectListener)
                // Closing while still connected and active, with no closed response, counts as an
                // abort. Every other close runs the fallback retry.
                if (connectionState == ConnectionState.CONNECTED && active && closedResponse == null) {
                    setClosedResponse(RoomClosedResponse(RoomClosedReason.Aborted))
                    GlobalScope.launch(Dispatchers.IO) {
                        abortRetryAction(this@Session)
                    }
                } else {
                    GlobalScope.launch(Dispatchers.IO) {
                        retryFallbackAction(this@Session)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackIfDebug()
            }
        }
    }

}
