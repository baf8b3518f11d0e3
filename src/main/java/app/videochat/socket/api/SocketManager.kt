package app.videochat.socket.api

import app.rtc.payload.AuthData
import app.rtc.payload.CallBackRequest
import app.rtc.payload.EnvironmentData
import app.rtc.payload.FeedbackRequest
import app.rtc.payload.OfferData
import app.rtc.payload.WebRTCLog
import com.dorlenia.facekomsdk.videochat.entities.CallbackResponse
import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings
import com.dorlenia.facekomsdk.videochat.enums.SocketEvent
import io.socket.client.Ack
import kotlinx.coroutines.channels.BroadcastChannel
import org.json.JSONException
import org.json.JSONObject

/**
 * Responsible for managing Socket.IO connections
 */
interface SocketManager {
    /**
     * Channel that broadcasts socket events together with their data.
     */
    var eventChannel: BroadcastChannel<Pair<SocketEvent, Array<out Any?>>>

    /**
     * Connects to the socket server.
     *
     * @param baseUrl Socket server base URL
     * @param socketSettings Socket.IO settings
     */
    suspend fun connectSocket(
        baseUrl: String,
        socketSettings: SocketIOSettings
    ): FaceKomResult<Boolean>

    /**
     * Disconnects from the socket server.
     */
    fun closeSocket()

    /**
     * Joins the video chat and returns the arguments of the server's acknowledgement.
     */
    suspend fun joinVideoChat(): Array<out Any?>

    /**
     * Unlike the typed endpoints, the result is untyped Any, so callers cast it themselves.
     */
    suspend fun callCustomEndpoint(endpoint: String, input: JSONObject?): FaceKomResult<Any?>

    /***********************************************************************************************
     * Endpoints - Handshake & Connection
     **********************************************************************************************/
    /**
     * Sends authentication request to the servers
     */
    suspend fun sendAuth(authData: AuthData): FaceKomResult<String>

    /**
     * Takes no AuthData, unlike sendAuth, so what it sends comes only from the implementation.
     */
    suspend fun sendAuthInternal(): FaceKomResult<String>

    /**
     * Joins the WaitingRoom
     */
    suspend fun sendJoinWaitingRoom(): FaceKomResult<Int>

    /**
     * Sends environment data
     */
    fun sendEnvironmentData(data: EnvironmentData)

    /**
     * Sends the page name to the server
     */
    fun sendPageName(pageName: String)

    /**
     * Asks the server to start the sender peer; [callback] runs on its acknowledgement
     */
    fun sendSenderPeerInit(callback: Ack)

    /***********************************************************************************************
     * Endpoints - Stream Negotiation
     **********************************************************************************************/
    /**
     * Sends local SDP offer to the server
     */
    @Throws(JSONException::class)
    fun sendOffer(offerData: OfferData, callback: Ack)

    /**
     * Sends the handshake request
     */
    suspend fun sendHandshake(): FaceKomResult<String>

    /**
     * Submits the validation token
     */
    suspend fun sendValidationSubmit(validationId: Int, token: String): FaceKomResult<Unit>

    /***************************************
     * Endpoints - Ack Replies
     **************************************/
    fun replyToScreenshot(error: Any, data: Any)

    /**
     * Like replyToScreenshot, error and data are untyped and no result is returned.
     */
    fun replyToReceivingPeer(error: Any, data: Any)

    fun closeVideoChat()

    /**
     * Reports no outcome; connection state is read through isSocketConnected.
     */
    fun leaveVideoChat()

    fun isSocketConnected(): Boolean

    /**
     * Result is untyped Any, as with callCustomEndpoint.
     */
    suspend fun sendFeedback(feedbackRequest: FeedbackRequest): FaceKomResult<Any?>

    fun sendChatMessage(message: String)

    /**
     * Returns nothing, so delivery failures never reach the caller.
     */
    fun sendWebRtcLog(webRTCLog: WebRTCLog)

    /***********************************************************************************************
     * Cached Methods
     **********************************************************************************************/
    suspend fun setAudioMuted(muted: Boolean)

    /**
     * Unlike sendFeedback and callCustomEndpoint, the response is typed as CallbackResponse.
     */
    suspend fun sendCallback(request: CallBackRequest): FaceKomResult<CallbackResponse>

    fun rejectCustomerChange(changeId: Int)

    fun sendValidationCancel(validationId: Int)

    fun acceptCustomerChange(changeId: Int)

    fun sendSenderCandidate(json: JSONObject)

    /**
     * Takes the same JSONObject as sendSenderCandidate and, like it, returns no result.
     */
    fun sendReceiverCandidate(json: JSONObject)

    fun release()
}
