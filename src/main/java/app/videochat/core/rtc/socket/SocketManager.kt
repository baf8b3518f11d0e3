/*
 * Wraps one Socket.IO client connection for the video chat. connectSocket must run first: it
 * builds the socket, registers listeners that turn incoming server events into (event, args) pairs
 * on eventChannel, and suspends until a connect listener reports the outcome. Outgoing calls emit
 * events, and the ones that expect a reply suspend until one of the nested Ack classes parses the
 * server's acknowledgement into a result. sendAuth stores authData and the token it returns, and
 * sendHandshake later sends that token back. Two acks saved from server events are answered once
 * through the reply methods, and closeSocket clears all of this state.
 */
package app.videochat.core.rtc.socket

import android.content.Context
import android.util.Log
import app.rtc.payload.AuthData
import app.rtc.payload.CallBackRequest
import app.rtc.payload.EnvironmentData
import app.rtc.payload.FeedbackRequest
import app.rtc.payload.OfferData
import app.rtc.payload.SessionInfo
import app.rtc.payload.WebRTCLog
import app.videochat.socket.api.SocketManager as ISocketManager
import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.entities.CallbackResponse
import com.dorlenia.facekomsdk.videochat.entities.CustomerChangedItem
import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings
import com.dorlenia.facekomsdk.videochat.enums.SocketEvent
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.Transport
import java.net.URI
import java.util.Arrays
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject

/**
 * context is used only to build CustomerChangedItem values for customer modification requests.
 */
class SocketManager(private val context: Context, private val safeMode: Boolean = true) :
    ISocketManager {

    private var socket: Socket? = null
    /**
     * Set by sendAuth and read by sendAuthInternal, so a later sendAuthInternal call authenticates
     * again with the same data.
     */
    var authData: AuthData? = null
    /**
     * Holds the result of the last authentication or handshake and is the value sendHandshake
     * sends back; it is overwritten even when that result is an error.
     */
    private var token: String? = null
    private var settings: SocketIOSettings? = null

    /**
     * Acks handed over by the server, to be answered later through replyToReceivingPeer and
     * replyToScreenshot.
     */
    private var receiverAck: Ack? = null
    private var screenshotAck: Ack? = null

    /**
     * Buffered broadcast channel, so each subscriber gets every event. Listeners push with
     * sendBlocking, which blocks the socket's callback thread while the buffer is full. Args are
     * passed through raw, except CUSTOMER_MODIFICATION_REQUEST, which carries a single
     * CustomerChangedItem.
     */
    override var eventChannel = BroadcastChannel<Pair<SocketEvent, Array<out Any?>>>(Channel.BUFFERED)

    /**
     * Stores the data before sending so that sendAuthInternal, which reads only the field, can
     * resend it later.
     */
    override suspend fun sendAuth(authData: AuthData): FaceKomResult<String> {
        this.authData = authData
        return this.sendAuthInternal()
    }

    override suspend fun connectSocket(
        baseUrl: String,
        settings: SocketIOSettings
    ): FaceKomResult<Boolean> {
        // Returns at once while connected, keeping the listeners and settings from the earlier
        // call; the new baseUrl and settings are ignored.
        if (socket != null && socket?.connected() == true) {
            return FaceKomResult(true)
        }
        return suspendCancellableCoroutine { continuation ->
            this.settings = settings
            val options = buildOptions(settings)
            // Removes every listener from any previous socket before disconnecting it, so its
            // disconnect and connect events neither reach eventChannel nor touch an old
            // continuation.
            socket?.off()
            socket?.disconnect()
            socket = IO.socket(URI.create(baseUrl), options)
            // Each new engine transport gets a requestHeaders hook that sets the Origin header to
            // baseUrl, e.g. Origin: [baseUrl] on every handshake request.
            socket?.io()?.on("transport") {
                (it[0] as Transport).on("requestHeaders") {
                    val headers = it[0] as MutableMap<String, List<String>>
                    headers["Origin"] = Arrays.asList(baseUrl)
                }
            }
            // These three listeners share the continuation: whichever fires first resumes it, and
            // the isActive checks inside them make later firings skip the resume.
            socket?.on("connect", ConnectListener(continuation, this, settings, baseUrl))
            socket?.on("connect_error", ConnectErrorListener(continuation))
            socket?.on("connect_timeout", ConnectTimeoutListener(continuation))

            // Each remaining listener forwards its raw args unchanged under the matching
            // SocketEvent, unless a filter is noted.
            socket?.on("disconnect") {
                eventChannel.sendBlocking(Pair(SocketEvent.DISCONNECTED, it))
            }
            socket?.on("error") {
                if (it != null && it.isNotEmpty()) {
                    Log.d("SocketIOManager", "error: ${it[0]}")
                }
                eventChannel.sendBlocking(Pair(SocketEvent.ERROR, it))
            }
            socket?.on(SocketEvent.WAITINGROOM_CHANGED.type) {
                eventChannel.sendBlocking(Pair(SocketEvent.WAITINGROOM_CHANGED, it))
            }
            socket?.on(SocketEvent.VIDEOCHAT_INVITE.type) {
                eventChannel.sendBlocking(Pair(SocketEvent.VIDEOCHAT_INVITE, it))
            }
            socket?.on(SocketEvent.VIDEOCHAT_LEAVE.type) {
                eventChannel.sendBlocking(Pair(SocketEvent.VIDEOCHAT_LEAVE, it))
            }
            socket?.on(SocketEvent.VIDEOCHAT_CLOSE.type) {
                // Forwarded only when the single argument is exactly "operator"; a close with any
                // other or extra argument is dropped.
                if (it != null && it.size == 1 && it[0] is String && it[0] == "operator")
                    eventChannel.sendBlocking(Pair(SocketEvent.VIDEOCHAT_CLOSE, it))
            }
            socket?.on(SocketEvent.VALIDATION_CANCEL.type) {
                eventChannel.sendBlocking(Pair(SocketEvent.VALIDATION_CANCEL, it))
            }
            socket?.on(SocketEvent.VALIDATION_REQUEST.type) {
                eventChannel.sendBlocking(Pair(SocketEvent.VALIDATION_REQUEST, it))
            }
            socket?.on(SocketEvent.VALIDATION_RESULT.type) {
                eventChannel.sendBlocking(Pair(SocketEvent.VALIDATION_RESULT, it))
            }
            socket?.on(SocketEvent.VIDEOCHAT_CHAT_MESSAGE.type) {
                eventChannel.sendBlocking(Pair(SocketEvent.VIDEOCHAT_CHAT_MESSAGE, it))
            }
            socket?.on(SocketEvent.VIDEOCHAT_SELF_MUTE.type) {
                eventChannel.sendBlocking(Pair(SocketEvent.VIDEOCHAT_SELF_MUTE, it))
            }
            socket?.on(SocketEvent.VIDEOCHAT_JOIN.type) {
                eventChannel.sendBlocking(Pair(SocketEvent.VIDEOCHAT_JOIN, it))
            }
            // A server acknowledgement passed as the last argument is kept in receiverAck for
            // replyToReceivingPeer; a newer event replaces one that was never answered.
            socket?.on(SocketEvent.VIDEOCHAT_RECEIVINGPEER_START.type) {
                // Save Ack fn, so it can be executed later
                (it[it.size - 1] as? Ack)?.let { fn -> receiverAck = fn }
                eventChannel.sendBlocking(Pair(SocketEvent.VIDEOCHAT_RECEIVINGPEER_START, it))
            }
            // The ack is kept for replyToScreenshot in the same way as the receiving-peer ack.
            socket?.on(SocketEvent.SCREENSHOT_REMOTE.type) {
                // Save Ack fn, so it can be executed later
                (it[it.size - 1] as? Ack)?.let { fn -> screenshotAck = fn }
                eventChannel.sendBlocking(Pair(SocketEvent.SCREENSHOT_REMOTE, it))
            }
            socket?.on(SocketEvent.SCREENSHOT_ACTIVATE.type) {
                eventChannel.sendBlocking(Pair(SocketEvent.SCREENSHOT_ACTIVATE, it))
            }
            socket?.on(SocketEvent.SCREENSHOT_DEACTIVATE.type) {
                eventChannel.sendBlocking(Pair(SocketEvent.SCREENSHOT_DEACTIVATE, it))
            }
            socket?.on(SocketEvent.CUSTOMER_MODIFICATION_REQUEST.type) {
                // Needs at least an Int and two Strings, plus an optional fourth String; shorter
                // payloads are dropped, and a wrong type in the first three positions throws
                // ClassCastException from the cast.
                if (it.size >= 3) {
                    eventChannel.sendBlocking(
                        Pair(
                            SocketEvent.CUSTOMER_MODIFICATION_REQUEST,
                            arrayOf<Any>(
                                CustomerChangedItem(
                                    context,
                                    it[0] as Int,
                                    it[1] as String,
                                    it[2] as String,
                                    it.getOrNull(3) as? String
                                )
                            )
                        )
                    )
                }
            }

            // Connects only after every listener is registered, so no early event arrives before
            // its handler exists.
            socket?.connect()
        }
    }

    override fun closeVideoChat() {
        socket?.emit(SocketEvent.VIDEOCHAT_CLOSE.type)
    }

    override fun isSocketConnected() = socket?.connected() == true

    /**
     * Drops the socket and clears all session state, so the next session must call connectSocket
     * and sendAuth again; saved acks that were never answered are discarded without a reply.
     */
    override fun closeSocket() {
        socket?.disconnect()
        socket = null
        authData = null
        token = null
        settings = null
        receiverAck = null
        screenshotAck = null
    }

    /**
     * Ends the chat on the server and closes the socket.
     */
    override fun release() {
        // closeVideoChat runs first because closeSocket nulls the socket it emits on.
        closeVideoChat()
        closeSocket()
    }

    /**
     * Resumes with NO_DATA_ERROR when no auth data is stored; otherwise AuthAck parses the server
     * reply. With no socket the emit is skipped and the call stays suspended until cancelled.
     */
    override suspend fun sendAuthInternal(): FaceKomResult<String> {
        val result = suspendCancellableCoroutine<FaceKomResult<String>> { continuation ->
            val authData = authData
            if (authData == null) {
                continuation.resume(FaceKomResult(error = FaceKomError.NO_DATA_ERROR))
                return@suspendCancellableCoroutine
            }
            socket?.emit(
                SocketEvent.AUTHENTICATION.type,
                authData.toJson(),
                buildAuthAck(continuation)
            )
        }
        token = result.result
        return result
    }

    /**
     * Sends the stored token as {"token": token} under MOBILE_RECONNECT and parses the reply with
     * the same AuthAck, so the server's new token replaces the old one.
     */
    override suspend fun sendHandshake(): FaceKomResult<String> {
        val token = suspendCancellableCoroutine<FaceKomResult<String>> { continuation ->
            val token = this.token
            if (token == null) {
                this.token = null
                continuation.resume(FaceKomResult(error = FaceKomError.NO_DATA_ERROR))
                return@suspendCancellableCoroutine
            }

            socket?.emit(
                SocketEvent.MOBILE_RECONNECT.type,
                JSONObject().apply { put("token", token) },
                buildAuthAck(continuation)
            )
        }
        this.token = token.result
        return token
    }

    /**
     * JoinWaitingRoomAck turns the reply into the caller's place in the queue.
     */
    override suspend fun sendJoinWaitingRoom(): FaceKomResult<Int> {
        return suspendCancellableCoroutine {
            socket?.emit(SocketEvent.JOIN_WAITINGROOM.type, JoinWaitingRoomAck(it))
        }
    }

    /**
     * Sends a null payload and returns the ack arguments exactly as the server sent them.
     */
    override suspend fun joinVideoChat(): Array<Any> {
        // Note that Kotlin requires to have a type specified on generics like this
        // similar methods don't require this because generic type can be inferred from `continuation`
        return suspendCancellableCoroutine<Array<Any>> { continuation ->
            socket?.emit(SocketEvent.VIDEOCHAT_JOIN.type, null, JoinAck(continuation))
        }
    }

    /**
     * The event name is built from the endpoint, e.g. endpoint "x" is emitted as
     * "customization:x", with input as its only payload.
     */
    override suspend fun callCustomEndpoint(
        endpoint: String,
        input: JSONObject?
    ): FaceKomResult<Any?> {
        return suspendCancellableCoroutine {
            socket?.emit("customization:$endpoint", input, CustomEndpointAck(it))
        }
    }

    override fun sendPageName(pageName: String) {
        socket?.emit(SocketEvent.PAGEVIEW.type, pageName)
    }

    override fun sendValidationCancel(validationId: Int) {
        socket?.emit(SocketEvent.VALIDATION_CANCEL.type, validationId)
    }

    override suspend fun sendFeedback(feedbackRequest: FeedbackRequest): FaceKomResult<Any?> {
        return suspendCancellableCoroutine {
            socket?.emit(
                SocketEvent.FEEDBACK.type,
                feedbackRequest.toJsonArray(),
                FeedbackAck(it)
            )
        }
    }

    /**
     * CallbackAck wraps the first reply argument in a CallbackResponse when it is a JSONObject.
     */
    override suspend fun sendCallback(request: CallBackRequest): FaceKomResult<CallbackResponse> {
        return suspendCancellableCoroutine {
            socket?.emit(SocketEvent.REQUEST_CALLBACK.type, request.toJson(), CallbackAck(it))
        }
    }

    /**
     * validationId and token go out as two separate arguments, not as one object.
     */
    override suspend fun sendValidationSubmit(
        validationId: Int,
        token: String
    ): FaceKomResult<Unit> {
        return suspendCancellableCoroutine {
            socket?.emit(
                SocketEvent.VALIDATION_SUBMIT.type,
                validationId,
                token,
                ValidationSubmitAck(it)
            )
        }
    }

    /**
     * Returns normally on a one-argument ack; any other ack makes SelfMuteAck resume with a plain
     * Exception, which this call then throws.
     */
    override suspend fun setAudioMuted(muted: Boolean) {
        return suspendCancellableCoroutine {
            socket?.emit(SocketEvent.VIDEOCHAT_SELF_MUTE.type, muted, SelfMuteAck(it))
        }
    }

    /**
     * Logs the full candidate JSON at debug level before sending it.
     */
    override fun sendReceiverCandidate(json: JSONObject) {
        Log.d("FaceKom", "sendReceiverCandidate = ${json.toString()}")
        socket?.emit(
            SocketEvent.VIDEOCHAT_RECEIVINGPEER_CANDIDATE.type, json
        )
    }

    override fun rejectCustomerChange(changeId: Int) {
        socket?.emit(SocketEvent.CUSTOMER_MODIFICATION_CANCEL.type, changeId)
    }

    override fun acceptCustomerChange(changeId: Int) {
        socket?.emit(SocketEvent.CUSTOMER_MODIFICATION_ACCEPT.type, changeId)
    }

    /**
     * Answers the saved screenshot ack once and clears it, so a second call does nothing until a
     * new SCREENSHOT_REMOTE event arrives.
     */
    override fun replyToScreenshot(error: Any, payload: Any) {
        screenshotAck?.call(error, payload)
        screenshotAck = null
    }

    /**
     * Same one-shot rule as replyToScreenshot, applied to the ack saved from
     * VIDEOCHAT_RECEIVINGPEER_START.
     */
    override fun replyToReceivingPeer(error: Any, payload: Any) {
        receiverAck?.call(error, payload)
        receiverAck = null
    }

    override fun leaveVideoChat() {
        socket?.emit(SocketEvent.VIDEOCHAT_LEAVE.type)
    }

    override fun sendEnvironmentData(payload: EnvironmentData) {
        socket?.emit(SocketEvent.ENVIRONMENT_DATA.type, payload.toJson())
    }

    /**
     * Shared by sendAuthInternal and sendHandshake. No args gives UNKNOWN, and a first argument
     * that is not a JSONObject gives PARSE_ERROR. A non-empty "error" field gives CLOSED for
     * exactly "we are closed" and AUTH_ERROR otherwise, because optString returns "" when the key
     * is missing. With no error, SessionInfo decides between its token and AUTH_ERROR.
     */
    class AuthAck(private val continuation: CancellableContinuation<FaceKomResult<String>>) : Ack {
        override fun call(vararg args: Any?) {
            if (args.isEmpty()) {
                continuation.resume(FaceKomResult(error = FaceKomError.UNKNOWN))
                return
            }

            // Parse response
            (args[0] as? JSONObject)?.let { response ->
                // Error
                val errorString: String = response.optString("error")
                if (errorString.isNotEmpty()) {
                    when {
                        errorString.contentEquals("we are closed") -> {
                            continuation.resume(FaceKomResult(error = FaceKomError.CLOSED))
                        }
                        else -> {
                            continuation.resume(FaceKomResult(error = FaceKomError.AUTH_ERROR))
                        }
                    }
                    return
                }

                SessionInfo(response).also {
                    if (it.isAuthenticated) {
                        continuation.resume(FaceKomResult(it.token))
                    } else {
                        continuation.resume(FaceKomResult(error = FaceKomError.AUTH_ERROR))
                    }
                }
            } ?: continuation.resume(FaceKomResult(error = FaceKomError.PARSE_ERROR))
        }
    }

    /**
     * Only a two-argument ack is inspected: (x, "failed") gives VALIDATION_FAILED, (x,
     * "successful") gives success, and any other second value gives PARSE_ERROR. An ack with any
     * other number of arguments counts as success.
     */
    class ValidationSubmitAck(private val continuation: CancellableContinuation<FaceKomResult<Unit>>) :
        Ack {
        override fun call(vararg args: Any) {
            if (args.size == 2) {
                (args[1] as? String)?.let {
                    if (it.contentEquals("failed")) {
                        continuation.resume(FaceKomResult(error = FaceKomError.VALIDATION_FAILED))
                    } else if (it.contentEquals("successful")) {
                        continuation.resume(FaceKomResult())
                    } else {
                        continuation.resume(FaceKomResult(error = FaceKomError.PARSE_ERROR))
                    }
                } ?: continuation.resume(FaceKomResult(error = FaceKomError.PARSE_ERROR))
            } else {
                // Success
                continuation.resume(FaceKomResult())
            }
        }
    }

    /**
     * No arguments means success; a single non-null argument becomes the result. A null single
     * argument, or two or more arguments, gives FEEDBACK_ERROR.
     */
    class FeedbackAck(private val continuation: CancellableContinuation<FaceKomResult<Any?>>) : Ack {
        override fun call(vararg args: Any?) {
            if (args.isEmpty()) {
                // Success
                continuation.resume(FaceKomResult())
                return
            }
            if (args.size == 1) {
                try {
                    val result = args[0]
                    if (result != null) {
                        continuation.resume(FaceKomResult(result))
                        return
                    }
                } catch (e: Exception) {
                    // Do nothing
                }
            }
            continuation.resume(FaceKomResult(error = FaceKomError.FEEDBACK_ERROR))
        }
    }

    /**
     * Resumes with CALLBACK_ERROR when there are no arguments or the first is not a JSONObject; in
     * the second case it resumes only while the continuation is still active.
     */
    class CallbackAck(private val continuation: CancellableContinuation<FaceKomResult<CallbackResponse>>) :
        Ack {
        override fun call(vararg args: Any?) {
            if (args.isEmpty()) {
                continuation.resume(FaceKomResult(error = FaceKomError.CALLBACK_ERROR))
                return
            }

            (args[0] as? JSONObject)?.let {
                continuation.resume(FaceKomResult(CallbackResponse(it)))
                return
            }
            if (!continuation.isActive) {
                return
            }
            continuation.resume(FaceKomResult(error = FaceKomError.CALLBACK_ERROR))
        }
    }

    /**
     * Reads the reply as (error, value). One argument is returned as the result together with
     * SERVER_ERROR; two arguments return the second as the result, or SERVER_ERROR when it is
     * null. Any other count gives SERVER_ERROR.
     */
    class CustomEndpointAck(private val continuation: CancellableContinuation<FaceKomResult<Any?>>) :
        Ack {
        override fun call(vararg args: Any?) {
            when (args.size) {
                1 -> continuation.resume(FaceKomResult(args[0], FaceKomError.SERVER_ERROR))
                2 -> {
                    try {
                        (args[1])?.let {
                            continuation.resume(FaceKomResult(it))
                        } ?: continuation.resume(FaceKomResult(error = FaceKomError.SERVER_ERROR))
                    } catch (e: Exception) {
                        continuation.resume(
                            FaceKomResult(
                                error = FaceKomError.SERVER_ERROR,
                                cause = e
                            )
                        )
                    }
                }
                else -> continuation.resume(FaceKomResult(error = FaceKomError.SERVER_ERROR))
            }
        }
    }

    /**
     * Expects exactly (null, JSONObject). The place is queueLength - 1, e.g. {"queueLength": 3}
     * gives 2, and a missing key defaults to 1, giving 0. A non-null first argument gives
     * NO_DATA_ERROR, and a wrong count or a non-JSONObject second argument gives PARSE_ERROR.
     */
    class JoinWaitingRoomAck(private val continuation: CancellableContinuation<FaceKomResult<Int>>) :
        Ack {
        override fun call(vararg args: Any?) {
            if (args.size != 2) {
                continuation.resume(FaceKomResult(error = FaceKomError.PARSE_ERROR))
                return
            }

            if (args[0] == null && args[1] != null) {
                (args[1] as? JSONObject)?.let {
                    // Place in waiting room is queue length - 1
                    continuation.resume(FaceKomResult(it.optInt("queueLength", 1) - 1))
                } ?: continuation.resume(FaceKomResult(error = FaceKomError.PARSE_ERROR))
                return
            }

            continuation.resume(FaceKomResult(error = FaceKomError.NO_DATA_ERROR))
        }
    }

    /**
     * Fires again on every reconnect. Only the first firing resumes the continuation, since
     * resuming it twice would throw IllegalStateException, but every firing posts CONNECTED to
     * eventChannel.
     */
    class ConnectListener(
        private val continuation: CancellableContinuation<FaceKomResult<Boolean>>,
        private val socketManager: SocketManager,
        private val settings: SocketIOSettings,
        private val baseUrl: String
    ) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            if (continuation.isActive) {
                continuation.resume(FaceKomResult(true))
            }
            socketManager.eventChannel.sendBlocking(Pair(SocketEvent.CONNECTED, args))
        }
    }

    /**
     * Passes the first argument along as the cause when it is an Exception; errors after the
     * continuation has resumed are not reported here.
     */
    class ConnectErrorListener(
        private val continuation: CancellableContinuation<FaceKomResult<Boolean>>
    ) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            if (continuation.isActive) {
                continuation.resume(
                    FaceKomResult(
                        false,
                        FaceKomError.SOCKET_CONNECT_ERROR,
                        args.getOrNull(0) as? Exception
                    )
                )
            }
        }
    }

    /**
     * Same handling as ConnectErrorListener, but with SOCKET_CONNECT_TIMEOUT as the error.
     */
    class ConnectTimeoutListener(
        private val continuation: CancellableContinuation<FaceKomResult<Boolean>>
    ) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            if (continuation.isActive) {
                continuation.resume(
                    FaceKomResult(
                        false,
                        FaceKomError.SOCKET_CONNECT_TIMEOUT,
                        args.getOrNull(0) as? Exception
                    )
                )
            }
        }
    }

    /**
     * Resumes with the ack arguments unchanged.
     */
    class JoinAck(private val continuation: CancellableContinuation<Array<Any>>) : Ack {
        override fun call(vararg args: Any?) {
            continuation.resume(args as Array<Any>)
        }
    }

    class SelfMuteAck(private val continuation: CancellableContinuation<Unit>) : Ack {
        override fun call(vararg args: Any?) {
            if (args.size == 1) {
                continuation.resume(Unit)
            } else {
                continuation.resumeWithException(Exception())
            }
        }
    }

    private fun buildAuthAck(continuation: CancellableContinuation<FaceKomResult<String>>): Ack {
        return AuthAck(continuation)
    }

    /**
     * The engine timeout is fixed at 35 * 1000 = 35000 ms and secure is always on; every other
     * option comes from settings, with reconnectDelay widened to Long.
     */
    private fun buildOptions(settings: SocketIOSettings): IO.Options {
        return IO.Options().apply {
            reconnection = settings.reconnect
            reconnectionAttempts = settings.maxReconnectAttempts
            reconnectionDelay = (settings.reconnectDelay).toLong()
            timeout = 35 * 1000
            path = settings.path
            transports = settings.transports.toTypedArray()
            secure = true
            forceNew = settings.forceNewConnection
        }
    }

    /**
     * A JSONException from offerData.toJson propagates to the caller before anything is emitted;
     * the server's reply goes to callback.
     */
    @Throws(JSONException::class)
    override fun sendOffer(offerData: OfferData, callback: Ack) {
        socket?.emit(SocketEvent.VIDEOCHAT_SENDERPEER_START.type, offerData.toJson(), callback)
    }

    /**
     * The first argument labels the entry as "<peer type>:<event>", and the full log entry follows
     * as JSON.
     */
    override fun sendWebRtcLog(webRTCLog: WebRTCLog) {
        socket?.emit(
            SocketEvent.WEBRTC_LOG.type,
            "${webRTCLog.peer.type}:${webRTCLog.event}",
            webRTCLog.toJson()
        )
    }

    /**
     * The server's reply is delivered to callback, since the Ack is the only argument.
     */
    override fun sendSenderPeerInit(callback: Ack) {
        socket?.emit(SocketEvent.VIDEOCHAT_SENDERPEER_INIT.type, callback)
    }

    override fun sendChatMessage(message: String) {
        socket?.emit(SocketEvent.VIDEOCHAT_CHAT_MESSAGE.type, message)
    }

    /**
     * Logs the full candidate JSON at debug level, like sendReceiverCandidate, before sending it.
     */
    override fun sendSenderCandidate(json: JSONObject) {
        Log.d("FaceKom", "sendSenderCandidate = ${json.toString()}")
        socket?.emit(SocketEvent.VIDEOCHAT_SENDERPEER_CANDIDATE.type, json)
    }
}
