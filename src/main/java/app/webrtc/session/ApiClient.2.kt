package app.webrtc.session

import android.util.Log
import app.api.model.ErrorMessage
import app.api.model.SocketOptions
import app.json.ValueHolder
import app.json.bindEvent
import app.log.remote.RemoteLogSink
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.common.exceptions.SocketDisconnectedException
import com.dorlenia.facekomsdk.common.exceptions.SocketResponseException
import com.dorlenia.facekomsdk.selfservice.exceptions.SelfServiceException
import com.dorlenia.facekomsdk.selfservice.models.ConnectionState
import com.dorlenia.facekomsdk.selfservice.models.RoomClosedResponse
import com.dorlenia.facekomsdk.selfservice.models.StepProgress
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket
import io.socket.engineio.client.Transport
import java.net.URI
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject

internal class ApiClient(
        private val baseUrl: String,
        private val okHttpClient: OkHttpClient,
        private val settings: SocketOptions,
        private val gson: Gson,
        private val errorChannel: SendChannel<FaceKomException>,
        private val connectionStateChannel: SendChannel<ConnectionState>,
        private val stopVideoChannel: ValueHolder<ConflatedBroadcastChannel<Boolean>?>,
        override val isDebugEnabled: Boolean,
        private val isSocketLogEnabled: Boolean,
        private val doReconnect: suspend () -> Unit,
        private val log: suspend (String) -> Unit
) :  RemoteLogSink {
    /**
     * This flag is separate from connectionState; writeLog checks connectionState, not this.
     */
    override fun isEnabled(): Boolean = connected
    override fun setEnabled(enabled: Boolean) {
        connected = enabled
    }

    private var connected: Boolean = false
    /**
     * One thread runs emits, stop, disconnect and reconnect, so socket calls from them never run
     * concurrently.
     */
    val coroutineContext: CoroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val mutex = Mutex()

    var active: Boolean = true
    private lateinit var socket: Socket

    private fun logOutgoing(event: String, param: Any?) {
        // writeLog travels on this event; skipping it keeps remote log traffic out of the local
        // socket log.
        if (isSocketLogEnabled && event != "selfService:v2:debug:sdk") {
            try {
                Log.d("FaceKomLog", "<Socket>\n >>>>>> %s >>>>>>%s".format(event,
                        when (param) {
                            null -> ""
                            is ByteArray -> "\nBinaryData ${param.size / 1024}KB"
                            else -> "\n${gson.toJson(param)}"
                        }
                ))
            } catch (e: Exception) {
                // logging is best effort
            }
        }

    }

    private fun logIncoming(event: String, param: Any?) {
        if (isSocketLogEnabled && event != "selfService:v2:debug:sdk") {
            try {
                Log.d("FaceKomLog", "<Socket>\n<<<<<< %s <<<<<<\n%s".format(event,
                        (param as Array<*>)[0].let {
                            when (it) {
                                is Array<*> -> it.joinToString(",\n") { responseToString(it) }
                                else -> responseToString(it)
                            }
                        }
                ))
            } catch (e: Exception) {
                // logging is best effort
            }
        }
    }

    private fun reportDisconnect() {
        try {
            if (!errorChannel.isClosedForSend) {
                // Exceptions from the send are swallowed, so reconnect still runs even if
                // errorChannel is closed or the send fails.
                errorChannel.sendBlocking(FaceKomException(SocketDisconnectedException()))
            }
        } catch (e: Exception) {

        }
        reconnect()
    }

    override suspend fun writeLog(message: String) {
        if (connectionState == ConnectionState.CONNECTED) {
            try {
                emitNoAck("selfService:v2:debug:sdk", ErrorMessage(message))
            } catch (e: Exception) {

            }
        }
    }

    override suspend fun writeAppLog(message: String) {
        if (connectionState == ConnectionState.CONNECTED) {
            try {
                emitNoAck("selfService:v2:debug:app", ErrorMessage(message))
            } catch (e: Exception) {

            }
        }
    }

    private var dataChannel: ConflatedBroadcastChannel<Any>? = null
    var connectionState: ConnectionState = ConnectionState.DISCONNECTED
    private var sessionId: String = ""

    var closedResponse: RoomClosedResponse? = null
    var roomClosing: Boolean = false

    private inline fun <reified T> parseResponse(response: String) =
            try {
                // The anonymous TypeToken keeps T's type arguments, so a List of some model
                // decodes to that model rather than to maps.
                gson.fromJson<T>(response, object : TypeToken<T>() {}.type)
            } catch (e: Exception) {
                // Decode failures share the exception type used for malformed replies, so callers
                // treat both alike.
                throw SocketResponseException(e)
            }

    private fun responseToString(response: Any?): String {
        return (response as? JSONObject)?.toString(2)
                ?: (response as? JSONArray)?.toString(2)
                ?: response?.toString() ?: "<NULL>"
    }

    private fun addRequestHeaders(it: Transport) {
        // Every transport, including one opened on upgrade, sends Origin set to baseUrl.
        it.bindEvent<MutableMap<String, List<String>>>(Transport.EVENT_REQUEST_HEADERS) {
            putOriginHeader(it)
        }
    }

    private fun putOriginHeader(newHeaders: MutableMap<String, List<String>>) {
        newHeaders["Origin"] = listOf(baseUrl)
    }

    // Error-first acknowledgements carry either [error] or [error, result].
    private fun handleAckResponse(rawResponse: Array<Any?>, block: CancellableContinuation<String>, firstParamError: Boolean) {
        val result = if (firstParamError) {
            when (rawResponse.size) {
                1 -> {
                    // A lone element is the error. A null error still fails, with "<NULL>
                    // response" as its message.
                    val response = rawResponse[0] as String? ?: "<NULL> response"
                    Result.failure<String>(SelfServiceException(response))
                }
                2 -> {
                    try {
                        // Only JSON or string results are accepted; their toString gives the text
                        // parseResponse decodes.
                        if (rawResponse[1] is JSONObject || rawResponse[1] is JSONArray || rawResponse[1] is String) {
                            Result.success<String>(rawResponse[1].toString())
                        } else {
                            Result.failure(SocketResponseException("Unexpected response"))
                        }

                    } catch (e: Exception) {
                        Result.failure(SocketResponseException(e))

                    }
                }
                else -> Result.failure<String>(SocketResponseException("Unexpected response"))
            }
        } else if (rawResponse.size == 1)
            Result.success(rawResponse[0].toString())
        else Result.failure<String>(SocketResponseException("Unexpected response"))
        block.resumeWith(result)
    }

    /**
     * The reply text is discarded; only completion or the thrown exception reaches the caller.
     */
    private suspend inline fun emitNoAck(event: String, args: Any? = null): Unit = emitRaw(event, true, args, false).let { }
    private suspend inline fun emitAck(event: String, args: Any? = null): Unit = emitRaw(event, true, args, true).let { }

    private fun closeSocket() {
        // Listeners are removed before close, so closing here never reaches reportDisconnect or
        // starts a reconnect.
        socket.io().off()
        socket.off()
        socket.close()
    }

    private fun reconnect() {
        // Only a CONNECTED client starts a reconnect. The state flips to RECONNECTING before the
        // launch, so repeated disconnect events start doReconnect once.
        if (connectionState != ConnectionState.CONNECTED) return

        connectionState = ConnectionState.RECONNECTING
        connectionStateChannel.offer(connectionState)
        GlobalScope.launch(coroutineContext) {
            doReconnect()
        }

    }

    public suspend inline fun <T : Any, reified R> emitAndParse(event: String, param: T): R = parseResponse(emitRaw(event, true, param, true))

    // Emits on the socket thread and suspends until the acknowledgement arrives.
    suspend fun emitRaw(event: String, firstParamError: Boolean, param: Any?, ack: Boolean): String =
            withContext(coroutineContext) {
                try {
                    logOutgoing(event, param)
                    suspendCancellableCoroutine { continuation: CancellableContinuation<String> ->
                        val args: Array<Any> = if (param == null) arrayOf() else arrayOf(param)
                        socket.emit(event, args) { values ->
                            logIncoming(event, values)
                            if (firstParamError) {
                                // With ack true the reply is read error-first; with ack false it
                                // must hold exactly one value, which becomes the result. Either
                                // way the call waits for the server's reply.
                                handleAckResponse(values, continuation, ack)
                            } else continuation.resume(values.first().toString())
                        }
                    }
                } catch (e: SelfServiceException) {
                    throw e
                } catch (e: Exception) {
                    // SelfServiceException and SocketResponseException pass through unchanged;
                    // every other exception, cancellation included, becomes
                    // SocketDisconnectedException.
                    if (e is SocketResponseException) {
                        throw e
                    } else throw SocketDisconnectedException()
                }
            }


    suspend inline fun <reified R> emitBinaryAndParse(event: String, param: ByteArray): R = parseResponse(emitRaw(event, true, param, true))
    suspend inline fun <reified R> emitAndParseNoPayload(event: String): R = parseResponse(emitRaw(event, true, null, true))

    suspend fun disconnect() {
        withContext(coroutineContext) {
            // Holding mutex keeps this from overlapping observeEvent. It waits for the disconnect
            // event only if the socket is connected, then always waits for a fresh connect.
            mutex.withLock {
                if (socket.connected()) {
                    suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
                        socket.on(Socket.EVENT_DISCONNECT) {
                            if (continuation.isActive) continuation.resume(Unit)
                        }
                        socket.disconnect()
                    }
                }
                suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
                    socket.on(Socket.EVENT_CONNECT) {
                        if (continuation.isActive) continuation.resume(Unit)
                    }
                    socket.connect()
                }
            }
        }
    }

    suspend fun stop() {
        withContext(coroutineContext) {
            // Calling stop again after it has finished does nothing.
            if (connectionState == ConnectionState.DISCONNECTED) return@withContext
            stopVideoChannel.value?.offer(true)
            stopVideoChannel.value?.close()
            stopVideoChannel.value = null
            connectionStateChannel.offer(ConnectionState.DISCONNECTED)
            dataChannel?.sendBlocking(Any())
            sessionId = ""
            // connectionState keeps its old value during this pause, so writeLog can still emit
            // until it is set below.
            delay(500)
            connectionState = ConnectionState.DISCONNECTED
            closeSocket()
        }
    }

    suspend fun observeResponses(cancelFlowOnRoomClosed: Boolean, emitSameStepOnReconnect: Boolean): Flow<String> {
        // The state check runs when this is called, not when the flow is collected.
        if (connectionState != ConnectionState.CONNECTED) throw SocketDisconnectedException()
        return callbackFlow {
            NextStepFlow(
                    this@ApiClient,
                    emitSameStepOnReconnect,
                    cancelFlowOnRoomClosed
            ).invoke(this)
        }
    }

    fun connect() {

        val options = IO.Options().apply {
            // The library's own reconnection is off; recovery goes through reportDisconnect and
            // doReconnect.
            reconnection = false
            reconnectionAttempts = 0
            reconnectionDelay = 0
            // 30000 ms, so a connect attempt gives up after 30 seconds.
            timeout = 30000
            path = settings.path
            transports = settings.transports.toTypedArray()
            secure = true
            settings.isForceNewConnection.let {
                forceNew = it
            }
        }
        // This sets a process-wide default, used by every socket created afterwards, not only this
        // one.
        IO.setDefaultOkHttpCallFactory(okHttpClient)
        socket = IO.socket(URI.create(baseUrl), options)
        socket.io().bindEvent<Transport>(Manager.EVENT_TRANSPORT) {
            addRequestHeaders(it)
        }

        socket.bindEvent<Any>(Socket.EVENT_DISCONNECT) {
            reportDisconnect()
        }
        sessionId = ""


    }

    suspend fun observeStepProgress(event: String): Flow<StepProgress> =
            withContext(coroutineContext) {
                StepProgressFlow(this@ApiClient, event)
            }

    suspend fun observeEvent(event: String): Flow<String> {
        return callbackFlow {
            // The lock is taken when the flow is collected, not when observeEvent is called.
            mutex.withLock {
                SocketEventFlowProducer(this@ApiClient, event).invoke(this)
            }
        }
    }

    suspend fun sendWithoutAck(event: String, param: Any?) {
        emitRaw(event, true, param, false)
    }

    suspend fun emitWithAck(event: String, param: Any?) {
        emitRaw(event, true, param, true)
    }

    suspend inline fun <reified T> observeEvents(cancelOnRoomClosed: Boolean, emitSameStepOnReconnect: Boolean): Flow<T> =
            withContext(coroutineContext) {
                RoomStatusFlowLambda(
                        this@ApiClient,
                        cancelOnRoomClosed,
                        emitSameStepOnReconnect
                ).invoke()
            }


}
