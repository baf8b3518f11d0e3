/*
 * Wraps one Socket.IO connection for a self-service session. connect builds the socket, the emit
 * family sends events and suspends until the server acknowledges, and observeEvent,
 * observeResponses and nextStep return flows of incoming events. Sends, state delivery and
 * reconnect launches run on one single-thread dispatcher held in coroutineContext, and a shared
 * mutex keeps disconnect and nextStep's room-end handling from overlapping. When the socket drops
 * or a step flow closes, connectionState, closedResponse, roomClosing and active decide whether
 * the session is recorded as aborted or falls back to retryFallbackAction. connect must run before
 * any other socket call, since socket is lateinit.
 */
package app.webrtc.session

import app.logging.printStackIfDebug
import com.google.gson.GsonBuilder
import com.dorlenia.facekomsdk.selfservice.models.RoomClosedReason
import io.socket.emitter.Emitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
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

/**
 * Also serves as a RemoteLogSink: writeLog and writeAppLog forward messages as socket events, but
 * only while connectionState is CONNECTED.
 */
class ApiClient(
        private val baseUrl: String,
        private val okHttpClient: OkHttpClient,
        private val settings: SocketOptions,
        @PublishedApi internal val gson: Gson,
        private val errorChannel: SendChannel<FaceKomException>,
        internal val connectionStateChannel: SendChannel<ConnectionState>,
        private val stopVideoChannel: ValueHolder<ConflatedBroadcastChannel<Boolean>>,
        override val isDebugEnabled: Boolean,
        private val isSocketLogEnabled: Boolean,
        internal val doReconnect: suspend () -> Unit,
        private val log: suspend (String) -> Unit
) :  RemoteLogSink {
    /**
     * The flag is only stored here; writeLog and writeAppLog do not check it.
     */
    override fun isEnabled(): Boolean = logEnabled
    override fun setEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    private var logEnabled: Boolean = false
    /**
     * Single-thread dispatcher: no two blocks run on it at the same moment, though they can
     * interleave where one suspends. Emits, publishState listener calls, reconnect launches,
     * disconnect and stop all use it.
     */
    val coroutineContext: CoroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Shared by disconnect and the room-end handling in nextStep so these steps do not overlap.
     */
    internal val mutex = Mutex()

    /**
     * Cleared by onSocketDisconnected; nextStep's close handler treats a flow ending while still
     * active and CONNECTED as an abort.
     */
    var active: Boolean = true
    /**
     * Created by connect; touching it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var socket: Socket

    internal fun logOutgoing(event: String, param: Any?) {
        // The sdk debug event is skipped, so messages sent by writeLog are not echoed to logcat.
        if (isSocketLogEnabled && event != "selfService:v2:debug:sdk") {
            try {
                Log.d("FaceKomLog", "<Socket>\n >>>>>> %s >>>>>>%s".format(event,
                        when (param) {
                            // Binary payloads show only their size in whole kilobytes, by integer
                            // division: 4096 bytes prints 4KB, 1000 bytes prints 0KB.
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

    internal fun logIncoming(event: String, param: Any?) {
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

    /**
     * Runs from the socket's disconnect event. sendBlocking can block this event thread until the
     * error channel has room. Any failure, including a channel closed in between, is ignored, and
     * reconnect is attempted afterwards regardless.
     */
    private fun reportDisconnect() {
        try {
            if (!errorChannel.isClosedForSend) {
                errorChannel.sendBlocking(FaceKomException(SocketDisconnectedException()))
            }
        } catch (e: Exception) {

        }
        reconnect()
    }

    /**
     * Sends nothing unless CONNECTED, and any exception from the send is swallowed so logging
     * never raises. The call still suspends until the server replies.
     */
    override suspend fun writeLog(message: String) {
        if (connectionState == ConnectionState.CONNECTED) {
            try {
                emitNoAck("selfService:v2:debug:sdk", ErrorMessage(message))
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Same as writeLog, but on the app debug event.
     */
    override suspend fun writeAppLog(message: String) {
        if (connectionState == ConnectionState.CONNECTED) {
            try {
                emitNoAck("selfService:v2:debug:app", ErrorMessage(message))
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Set by each nextStep flow and cleared when it closes; stop sends a value into it to close
     * that flow.
     */
    private var dataChannel: ConflatedBroadcastChannel<Any>? = null
    /**
     * Time limit for delivering the end marker in nextStep.
     */
    private val flowBroadcastTimeoutMS: Long = 2000

    /**
     * Last step text emitted by nextStep, compared with the next one to decide a skip. It is
     * volatile because the socket thread writes it.
     */
    @Volatile
    private var lastStep: String? = null

    /** Receives the connection states in place of connectionStateChannel once set (see publishState). */
    private var listener: (suspend (ConnectionState) -> Unit)? = null

    /**
     * Replaces any earlier listener; from then on, publishState and reconnect use it.
     */
    fun setListener(listener: suspend (ConnectionState) -> Unit) {
        this.listener = listener
    }

    /**
     * With a listener, each state is delivered by a new coroutine on the single-thread dispatcher,
     * so delivery happens after this call returns. Without one, offer does not suspend and returns
     * false if the channel can take no more.
     */
    internal fun publishState(state: ConnectionState) {
        val current = listener
        if (current != null) GlobalScope.launch(coroutineContext) { current(state) } else connectionStateChannel.offer(state)
    }
    /**
     * Written by reconnect, stop and onSocketDisconnected. writeLog, writeAppLog, observeResponses
     * and the nextStep close handler read it to decide what to do.
     */
    var connectionState: ConnectionState = ConnectionState.DISCONNECTED
    /**
     * Reset to empty by connect and stop.
     */
    private var sessionId: String = ""

    /**
     * Set when the server sends selfService:v2:end, or to Aborted when the socket drops or a step
     * flow closes during a live session. Once set, later disconnects only mark the state CLOSED.
     */
    var closedResponse: RoomClosedResponse? = null
    /**
     * When true, onSocketDisconnected does nothing beyond clearing active, and nextStep may skip a
     * repeated step.
     */
    var roomClosing: Boolean = false

    /**
     * Decodes through a TypeToken of the reified T, so generic targets such as a List of a model
     * keep their element type. Any Gson failure is rethrown as SocketResponseException.
     */
    @PublishedApi internal inline fun <reified T> parseResponse(response: String) =
            try {
                gson.fromJson<T>(response, object : TypeToken<T>() {}.type)
            } catch (e: Exception) {
                throw SocketResponseException(e)
            }

    /**
     * Pretty-prints JSON objects and arrays with a two-space indent, falls back to toString, and
     * prints <NULL> for null.
     */
    private fun responseToString(response: Any?): String {
        return (response as? JSONObject)?.toString(2)
                ?: (response as? JSONArray)?.toString(2)
                ?: response?.toString() ?: "<NULL>"
    }

    /**
     * Runs for each transport the manager creates and adds the Origin header to that transport's
     * requests.
     */
    private fun addRequestHeaders(it: Transport) {
        it.bindEvent<MutableMap<String, List<String>>>(Transport.EVENT_REQUEST_HEADERS) {
            putOriginHeader(it)
        }
    }

    private fun putOriginHeader(newHeaders: MutableMap<String, List<String>>) {
        // Replaces any Origin already present, making the base URL its only value.
        newHeaders["Origin"] = listOf(baseUrl)
    }

    // Error-first acknowledgements carry either [error] or [error, result].
    internal fun handleAckResponse(rawResponse: Array<*>, continuation: CancellableContinuation<String>, firstParamError: Boolean) {
        // In error-first mode a single value is always an error: ["boom"] fails with
        // SelfServiceException("boom"), and [null] fails with "<NULL> response". With two values,
        // the second is the result only if it is a JSON object, array or string: [null, {"a":1}]
        // gives the text {"a":1}, while [null, 5] fails as Unexpected response. Any other count
        // also fails.
        val result = if (firstParamError) {
            when (rawResponse.size) {
                1 -> {
                    val response = rawResponse[0]?.toString() ?: "<NULL> response"
                    Result.failure<String>(SelfServiceException(response))
                }
                2 -> {
                    try {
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
            // Without error-first, exactly one value is the result, taken as text whatever its
            // type.
            Result.success(rawResponse[0].toString())
        else Result.failure<String>(SocketResponseException("Unexpected response"))
        // Resumes the caller once per acknowledgement, with either the text or the exception.
        continuation.resumeWith(result)
    }

    /**
     * Both helpers discard the reply. emitNoAck passes ack=false, which emitRaw reads as a plain
     * one-value reply rather than an error-first one.
     */
    private suspend inline fun emitNoAck(event: String, args: Any? = null): Unit = emitRaw(event, true, args, false).let { }
    private suspend inline fun emitAck(event: String, args: Any? = null): Unit = emitRaw(event, true, args, true).let { }

    /**
     * All manager and socket listeners are removed first, so events raised by the close reach none
     * of them.
     */
    private fun closeSocket() {
        socket.io().off()
        socket.off()
        socket.close()
    }

    private fun reconnect() {
        // Only a CONNECTED session starts a reconnect. Switching to RECONNECTING first makes any
        // further disconnect return here early until the state changes again.
        if (connectionState != ConnectionState.CONNECTED) return

        connectionState = ConnectionState.RECONNECTING
        publishState(connectionState)
        // A listener set with setListener starts the reconnect itself.
        if (listener == null) GlobalScope.launch(coroutineContext) {
            doReconnect()
        }

    }

    /**
     * Error-first send with acknowledgement; the reply is decoded as R.
     */
    public suspend inline fun <T : Any, reified R> emitAndParse(event: String, param: T): R = parseResponse(emitRaw(event, true, param, true))

    /**
     * A payload as the socket sends it: bytes, texts, numbers and booleans as they are,
     * collections and arrays as a JSON array, any other object as a JSON object (through [gson]).
     */
    fun socketArgument(param: Any): Any = when (param) {
        is ByteArray, is String, is Number, is Boolean, is JSONObject, is JSONArray -> param
        is Iterable<*>, is Array<*> -> JSONArray(gson.toJson(param))
        else -> JSONObject(gson.toJson(param))
    }

    // Emits on the socket thread and suspends until the acknowledgement arrives.
    suspend fun emitRaw(event: String, firstParamError: Boolean, param: Any?, ack: Boolean): String =
            withContext(coroutineContext) {
                try {
                    logOutgoing(event, param)
                    // The acknowledgement callback is always passed to emit, so every call
                    // suspends until the server replies, whether ack is true or false. The
                    // callback runs on the socket's thread and resumes the continuation there.
                    suspendCancellableCoroutine { continuation: CancellableContinuation<String> ->
                        val args: Array<Any> = if (param == null) arrayOf() else arrayOf(socketArgument(param))
                        socket.emit(event, args) { values ->
                            logIncoming(event, values)
                            if (firstParamError) {
                                // Here ack selects the reply shape: true reads it as error-first
                                // through handleAckResponse, and false reads it as a single plain
                                // value.
                                handleAckResponse(values, continuation, ack)
                            } else continuation.resume(values.first().toString())
                        }
                    }
                } catch (e: SelfServiceException) {
                    // Server-reported errors and malformed replies pass through unchanged; any
                    // other failure is reported as SocketDisconnectedException.
                    throw e
                } catch (e: Exception) {
                    if (e is SocketResponseException) {
                        throw e
                    } else throw SocketDisconnectedException()
                }
            }


    /**
     * Sends [event] with [payload] (EmitWithTimeout) and decodes the reply as [T]; errorFirst
     * makes the reply error-first.
     */
    suspend inline fun <reified T> emit(event: String, awaitResponse: Boolean, payload: Any?, errorFirst: Boolean): T =
            parseResponse(EmitWithTimeout(this, awaitResponse, event, errorFirst, payload).run() ?: "")

    /** Sends [event] (emitRaw) and returns the reply text. */
    suspend fun send(event: String, firstParamError: Boolean, param: Any?, ack: Boolean): String =
            emitRaw(event, firstParamError, param, ack)

    /** Sends binary [bytes] as [event] (emitRaw). */
    suspend fun postBytes(event: String, firstParamError: Boolean, bytes: ByteArray, ack: Boolean): String =
            emitRaw(event, firstParamError, bytes, ack)

    /** The Gson that decodes replies. */
    val parser: Gson
        get() = gson

    /** Sends [event] with [body], awaiting the error-first reply; no reply is cached, whatever skipCache says. */
    suspend fun request(event: String, skipCache: Boolean, body: Any? = null): String =
            emitRaw(event, true, body, true)

    /** Sends [event] (emitRaw) and returns the reply text. */
    suspend fun sendRequest(event: String, firstParamError: Boolean, param: Any?, ack: Boolean): String =
            emitRaw(event, firstParamError, param, ack)

    /** Decodes a reply text as [T]. */
    inline fun <reified T> parse(response: String): T = parseResponse(response)

    /** Sends [event] (emitRaw) and decodes the reply as [T]. */
    suspend inline fun <reified T> request(event: String, firstParamError: Boolean, param: Any?, ack: Boolean): T =
            parseResponse(emitRaw(event, firstParamError, param, ack))

    /**
     * ByteArray payloads go out as binary, since socketArgument passes them unchanged.
     */
    suspend inline fun <reified R> emitBinaryAndParse(event: String, param: ByteArray): R = parseResponse(emitRaw(event, true, param, true))
    /**
     * With a null payload, the event carries only the acknowledgement callback.
     */
    suspend inline fun <reified R> emitAndParseNoPayload(event: String): R = parseResponse(emitRaw(event, true, null, true))

    /**
     * Runs on the single-thread dispatcher under the mutex. If connected, the once-listener is
     * registered before disconnect is called, so the disconnect event cannot fire unseen. The
     * isActive check keeps a cancelled wait from being resumed. The mutex stays held through the
     * call that follows.
     */
    suspend fun disconnect() {
        withContext(coroutineContext) {
            mutex.withLock {
                if (socket.connected()) {
                    suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
                        socket.once(Socket.EVENT_DISCONNECT) {
                            if (continuation.isActive) continuation.resume(Unit)
                        }
                        socket.disconnect()
                    }
                }
                // Waits for the connect and records CONNECTED (ConnectListener).
                ConnectAwaitLambda(this@ApiClient).invoke()
            }
        }
    }

    /**
     * Does nothing if already DISCONNECTED. Before the socket is closed, the video stop signal is
     * sent and its channel is closed and cleared, DISCONNECTED is published, and the nextStep flow
     * is told to close through dataChannel.
     */
    suspend fun stop() {
        withContext(coroutineContext) {
            if (connectionState == ConnectionState.DISCONNECTED) return@withContext
            stopVideoChannel.value?.offer(true)
            stopVideoChannel.value?.close()
            stopVideoChannel.value = null
            publishState(ConnectionState.DISCONNECTED)
            dataChannel?.sendBlocking(Any())
            sessionId = ""
            // For these 500 ms connectionState still holds its old value, so a nextStep flow that
            // closes in this window sees that value in its close handler. delay suspends, so other
            // work on the single thread can run meanwhile.
            delay(500)
            connectionState = ConnectionState.DISCONNECTED
            closeSocket()
        }
    }

    suspend fun observeResponses(cancelFlowOnRoomClosed: Boolean, emitSameStepOnReconnect: Boolean): Flow<String?> {
        // The CONNECTED check runs when this is called, not when the flow is collected. The
        // returned flow is cold, and NextStepFlow runs once per collector.
        if (connectionState != ConnectionState.CONNECTED) throw SocketDisconnectedException()
        return callbackFlow {
            NextStepFlow(
                    this@ApiClient,
                    emitSameStepOnReconnect,
                    cancelFlowOnRoomClosed
            ).invoke(this)
        }
    }

    /**
     * Only builds the socket and wires its listeners; it opens no connection itself. The options
     * turn off the client's own reconnection, leaving drops to reportDisconnect and reconnect, and
     * set the connect timeout to 30000 ms.
     */
    fun connect() {

        val options = IO.Options().apply {
            reconnection = false
            reconnectionAttempts = 0
            reconnectionDelay = 0
            timeout = 30000
            path = settings.path
            transports = settings.transports.toTypedArray()
            secure = true
            settings.forceNewConnection.let {
                forceNew = it
            }
        }
        // Sets the OkHttp client as the library-wide default, so it also applies to sockets
        // created elsewhere in the process afterwards.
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

    /**
     * Builds the flow on the single-thread dispatcher.
     */
    suspend fun observeStepProgress(event: String): Flow<StepProgress> =
            withContext(coroutineContext) {
                StepProgressFlow(this@ApiClient, event).invoke()
            }

    suspend fun observeEvent(event: String): Flow<String> {
        return callbackFlow {
            // The lock is taken when the flow is collected, not when observeEvent is called, and
            // only while the listeners are added (SocketEventFlowProducer): held until the flow
            // closes, it would stop every emit.
            SocketEventFlowProducer(this@ApiClient, event).invoke(this)
        }
    }

    /**
     * Sent error-first with ack=false, so a reply with exactly one value is accepted whatever it
     * holds. The call still waits for that reply.
     */
    suspend fun sendWithoutAck(event: String, param: Any?) {
        emitRaw(event, true, param, false)
    }

    /**
     * Waits for an error-first acknowledgement. A single-value reply throws SelfServiceException,
     * and the result text is discarded.
     */
    suspend fun emitWithAck(event: String, param: Any?) {
        emitRaw(event, true, param, true)
    }

    /**
     * Builds the flow on the single-thread dispatcher, passing cancelOnRoomClosed and
     * emitSameStepOnReconnect through to RoomStatusFlowLambda.
     */
    suspend inline fun <reified T> observeEvents(cancelOnRoomClosed: Boolean, emitSameStepOnReconnect: Boolean): Flow<T> =
            withContext(coroutineContext) {
                RoomStatusFlowLambda(
                        this@ApiClient,
                        cancelOnRoomClosed,
                        emitSameStepOnReconnect
                ).invoke()
            }

    /**
     * Runs when the socket drops while a nextStep flow is collected. While roomClosing is true, it
     * only clears active. With no closed response yet, a CONNECTED or RECONNECTING session is
     * recorded as Aborted and abortRetryAction runs, while any other state runs
     * retryFallbackAction. If a closed response already exists, the state only becomes CLOSED,
     * without publishState.
     */
    private fun onSocketDisconnected() {
        app.json.logInfo("Session(${this.hashCode()}) - onSocketDisconnected()")
        active = false
        if (roomClosing) return
        if (closedResponse == null) {
            if (connectionState == ConnectionState.CONNECTED || connectionState == ConnectionState.RECONNECTING) {
                closedResponse = RoomClosedResponse(RoomClosedReason.Aborted)
                GlobalScope.launch(Dispatchers.IO) {
                    abortRetryAction(this@ApiClient)
                }
            } else {
                GlobalScope.launch(Dispatchers.IO) {
                    retryFallbackAction(this@ApiClient)
                }
            }
        } else connectionState = ConnectionState.CLOSED
    }

    /**
     * Concrete TypeToken subclass, so nextStep can decode RoomClosedResponse outside an inline
     * reified function.
     */
    private class RoomClosedResponseType : TypeToken<RoomClosedResponse>()

    /**
     * Flow of step payloads as JSON text from selfService:v2:nextStep, with null marking the
     * room's end. Each collection registers its own listeners and jobs, and the close handler
     * removes exactly those.
     */
    fun nextStep(
        checkDuplicate: Boolean,
        closeOnEnd: Boolean
    ): Flow<String?> = callbackFlow {

        val nextStepListener = Emitter.Listener { response ->
            logIncoming("selfService:v2:nextStep", response)
            // Events arriving after the flow has closed are ignored.
            if (!isClosedForSend) {
                try {
                    // The first argument must be a JSON object; anything else throws and closes
                    // the flow with a wrapped SocketResponseException.
                    val currentStep = (response[0] as JSONObject).toString()
                    // A repeated step is only logged, not emitted again
                    if (!checkDuplicate && roomClosing && lastStep == currentStep) {
                        // The skip needs all three conditions: checkDuplicate false, roomClosing
                        // true and text equal to lastStep. With checkDuplicate true, or outside
                        // room closing, a repeated step is emitted again.
                        GlobalScope.launch(Dispatchers.IO) {
                            writeAppLog("[SKIP STEP] -> $currentStep")
                        }
                    } else {
                        lastStep = currentStep
                        // offer does not suspend on the listener thread; if the buffer is full, it
                        // returns false and the step is lost.
                        offer(currentStep)
                    }
                } catch (ex: Exception) {
                    close(FaceKomException(SocketResponseException(ex)))
                }
            }
        }
        /**
         * A socket drop during collection is handled by onSocketDisconnected.
         */
        val disconnectListener = Emitter.Listener {
            onSocketDisconnected()
        }
        socket.on("selfService:v2:nextStep", nextStepListener)
        socket.on(Socket.EVENT_DISCONNECT, disconnectListener)


        /**
         * Waits for the first selfService:v2:end and stores it as closedResponse. Then, under the
         * mutex and a 2000 ms limit, it sends null as the end marker and, if closeOnEnd, closes
         * the flow. A decode failure or timeout is only printed, leaving the flow open.
         */
        val roomClosedResponseJob = launch(Dispatchers.IO) {
            try {
                val response = observeEvent("selfService:v2:end").first()
                val closedResponse = try {
                    gson.fromJson<RoomClosedResponse>(response, RoomClosedResponseType().type)
                } catch (ex: Exception) {
                    throw SocketResponseException(ex)
                }

                this@ApiClient.closedResponse = closedResponse
                mutex.withLock {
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
        // Closes the flow as soon as the data channel emits or is cancelled. The channel is set
        // before the job starts on another thread, so the job always finds it.
        dataChannel = ConflatedBroadcastChannel()
        /**
         * A new subscription to a conflated broadcast channel first receives its latest value, if
         * one exists. So a value that stop sends before this job subscribes still closes the flow.
         */
        val autoUnSubscribeJob = launch(Dispatchers.IO) {
            try {
                // If dataChannel is null here (cleared by a later close), receive is skipped and
                // the flow closes at once.
                val dataChannelReceiver = dataChannel?.openSubscription()
                dataChannelReceiver?.receive()
                if (this@callbackFlow.isActive) {
                    close()
                }
            } catch (ex: Exception) {
                ex.printStackIfDebug()
            }
        }

        /**
         * Runs when the flow ends for any reason. It cancels both jobs, drops dataChannel and
         * removes only this flow's two listeners by instance, leaving other subscribers' listeners
         * on the socket.
         */
        awaitClose {
            try {
                roomClosedResponseJob.cancel()
                autoUnSubscribeJob.cancel()
                dataChannel?.cancel()
                dataChannel = null
                socket.off("selfService:v2:nextStep", nextStepListener)
                socket.off(Socket.EVENT_DISCONNECT, disconnectListener)
                // A flow ending while the session is CONNECTED, still active and without a closed
                // response is recorded as Aborted, and abortRetryAction runs. In every other case,
                // including a normal end after selfService:v2:end, retryFallbackAction runs.
                if (connectionState == ConnectionState.CONNECTED && active && closedResponse == null) {
                    closedResponse = RoomClosedResponse(RoomClosedReason.Aborted)
                    GlobalScope.launch(Dispatchers.IO) {
                        abortRetryAction(this@ApiClient)
                    }
                } else {
                    GlobalScope.launch(Dispatchers.IO) {
                        retryFallbackAction(this@ApiClient)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackIfDebug()
            }
        }
    }
}
