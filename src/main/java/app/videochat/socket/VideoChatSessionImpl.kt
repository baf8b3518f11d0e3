/*
 * Runs one client's video call by pairing socket signaling with WebRTC media. Authentication,
 * joining, hang-up and feedback calls go to the socket manager, while camera, renderer, mute and
 * remote description work goes to the media manager. Incoming socket events pass through two
 * wrapping flows before a final collector acts on them: one keeps a fixed set of events, and the
 * other re-authenticates and re-requests room data on reconnect. The call configuration and the
 * customer-joined flag are shared between the join reply and the join event and guarded by a lock
 * on the session, so media is initialized only once both have arrived. Four coroutine scopes, all
 * on the IO dispatcher, hold launched work; a cancelled scope is replaced only by connectSocket or
 * observeRemoteStreamEvent.
 */
package app.videochat.socket

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.Base64
import android.util.Log

import app.videochat.audio.CallAudioManager
import app.rtc.payload.AuthData
import app.rtc.payload.CallBackRequest
import app.rtc.payload.CallConfig
import app.rtc.payload.EnvironmentData
import app.rtc.payload.FeedbackRequest
import app.rtc.payload.ScreenshotData
import app.videochat.socket.api.MediaManager
import app.videochat.socket.api.SocketManager
import app.videochat.socket.api.CoroutineScopeManager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.entities.CallbackResponse
import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import com.dorlenia.facekomsdk.videochat.entities.FeedbackData
import com.dorlenia.facekomsdk.videochat.entities.RoomData
import com.dorlenia.facekomsdk.videochat.entities.Settings
import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings
import com.dorlenia.facekomsdk.videochat.enums.SocketEvent
import com.dorlenia.facekomsdk.videochat.manager.APIManager

import java.io.ByteArrayOutputStream
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch

import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer

/**
 * Coordinates socket signaling and WebRTC media for a video chat session.
 *
 * - Delegates all socket signaling to [SocketManager]
 * - Delegates all media operations to [MediaManager]
 * - Maintains the coroutine scopes shared across signaling and media
 */
@FlowPreview
@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
class VideoChatSessionImpl(
    private val context: Context,
    private val socketManager: SocketManager,
    private val webRtcManager: MediaManager
) : CoroutineScopeManager {

    /**
     * Configuration parsed from the latest join reply. It is read and written under the session
     * lock together with customerJoined, and cancelScopes clears it.
     */
    private var connectionConfig: CallConfig? = null
    /**
     * Becomes true once the join event names the customer; together with connectionConfig it
     * decides which of the two arrivals calls applyConnectionConfig.
     */
    private var customerJoined = false

    /** Set when a video chat is joined and cleared when the receiving peer starts; passed to the media manager on hang-up. */
    private var awaitingReceivingPeer: Boolean = false

    /**
     * Replaced only by connectSocket and cancelled by disconnect when disposing; no code in this
     * class launches into it.
     */
    override var mainScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Hosts the event observer, customer-join handling and screenshot capture. Once cancelled,
     * launches into it do nothing until observeRemoteStreamEvent installs a new scope.
     */
    override var ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    override var defaultScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    override var unconfinedScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    override fun getAudioManager(): CallAudioManager? = webRtcManager.getAudioManager()

    override suspend fun fetchToken(
        token: String?,
        task: String?,
        linkJsonString: String?
    ): FaceKomResult<String> {

        // Unlike collectDeviceInfo, the device type here is the model alone, without the
        // manufacturer.
        val os = Build.MODEL
        val osVersion = "Android ${Build.VERSION.RELEASE}"
        val language = Locale.getDefault().language
        val version = getAppVersion()
        val authData = AuthData(
            token = token,
            task = task,
            linkDataString = linkJsonString,
            deviceType = os,
            deviceOsVersion = osVersion,
            locale = language,
            versionNumber = version
        )
        return socketManager.sendAuth(authData)
    }

    suspend fun requestRoomData(): RoomData? {

        // After a disconnect, ReconnectCollector has released the media manager and then calls
        // this method, so local media is started again before rejoining.
        webRtcManager.startLocalMedia()

        val eventResult = joinVideoChat()
        // The join reply is positional: index 0 carries an Error on failure and index 1 the
        // configuration object. A failure, or a missing or non-object configuration, yields null.
        if (eventResult[0] !is Error) {
            val config = eventResult[1] as? JSONObject
            if (config != null) {
                val parsedConfig = CallConfig(config)
                // The lock pairs with handleCustomerJoin. If the join event came first, the
                // configuration is applied here; if the reply came first, it is stored and applied
                // when the event arrives.
                synchronized(this) {
                    connectionConfig = parsedConfig
                    if (customerJoined) {
                        applyConnectionConfig(parsedConfig)
                    }
                }

                return parsedConfig.mRoomData
            }
        }

        return null
    }

    override suspend fun sendCustomerChangeResponse(accepted: Boolean, changeId: Int) {
        if (accepted) {
            // Accepting sends the change's accept event, and rejecting sends its cancel event.
            socketManager.acceptCustomerChange(changeId)
        } else {
            socketManager.rejectCustomerChange(changeId)
        }
    }

    suspend fun releaseWebRtc() {
        webRtcManager.release()
    }

    override suspend fun initWebRTC(
        localView: SurfaceViewRenderer,
        remoteView: SurfaceViewRenderer,
        maxWidth: Int,
        maxHeight: Int
    ): FaceKomResult<RoomData> {
        // The observer is launched before the join request. Because it runs in ioScope, a later
        // call to observeRemoteStreamEvent cancels it along with that scope.
        sendDeviceInfo()
        startEventObserver()
        webRtcManager.attachRenderers(
            localView = localView,
            remoteView = remoteView,
            maxWidth = maxWidth,
            maxHeight = maxHeight
        )

        val eventResult = joinVideoChat()
        // A failure maps to a server error, while a reply without a configuration object succeeds
        // with null room data.
        if (eventResult[0] is Error) {
            return FaceKomResult(null, error = FaceKomError.SERVER_ERROR)
        }

        val config = eventResult[1] as? JSONObject

        if (config != null) {
            val parsedConfig = CallConfig(config)
            synchronized(this) {
                connectionConfig = parsedConfig
                if (customerJoined) {
                    applyConnectionConfig(parsedConfig)
                }
            }

            return FaceKomResult(parsedConfig.mRoomData)
        }
        return FaceKomResult(null)
    }

    override fun observeMainEvents(): Flow<Pair<SocketEvent, Array<out Any?>>> {
        // Unlike startEventObserver, this flow is unfiltered and runs none of the reconnect
        // handling.
        return socketManager.eventChannel.asFlow()
    }

    override suspend fun callCustomEndpoint(
        endpoint: String,
        input: JSONObject?
    ): FaceKomResult<Any?> {
        return socketManager.callCustomEndpoint(endpoint, input)
    }

    private fun getAppVersion(): String {
        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return pInfo.versionName ?: ""
    }

    override fun observeRemoteStreamEvent(): Flow<Unit> {
        // Only the three call scopes are replaced and mainScope is kept. Jobs running in the old
        // scopes are cancelled, including an event observer started by initWebRTC.
        unconfinedScope.cancel()
        unconfinedScope = CoroutineScope(Dispatchers.IO)

        ioScope.cancel()
        ioScope = CoroutineScope(Dispatchers.IO)

        defaultScope.cancel()
        defaultScope = CoroutineScope(Dispatchers.IO)

        // A channel is created only when none exists, so repeated calls share one channel.
        // cancelScopes sets it back to null, and the next call creates a new one.
        if (webRtcManager.getStateChannel() == null) {
            webRtcManager.setStateChannel(BroadcastChannel(Channel.BUFFERED))
        }

        return webRtcManager.getStateChannel()!!.asFlow()
    }

    override suspend fun toggleLocalAudioMute(muted: Boolean) {
        webRtcManager.toggleLocalAudioMute(muted)
    }

    override suspend fun connectSocket(
        baseUrl: String,
        socketSettings: SocketIOSettings
    ): FaceKomResult<Boolean> {
        // A cancelled scope cannot run new coroutines, so mainScope is replaced on every connect.
        // This also undoes the cancel done by disconnect when dispose is set.
        mainScope.cancel()

        mainScope = CoroutineScope(Dispatchers.IO)

        return socketManager.connectSocket(baseUrl, socketSettings)
    }

    suspend fun fetchAuthToken(): FaceKomResult<String> {
        // ReconnectCollector calls this on every CONNECTED event. A non-null error in the result
        // stops the reconnect before room data is requested.
        return socketManager.sendHandshake()
    }

    override suspend fun rotateCamera() {
        webRtcManager.rotateCamera()
    }

    override fun isCamFront(): Boolean {
        return webRtcManager.isCamFront()
    }

    /**
     * Token login and deep-link login share fetchToken, and each passes null for the fields it
     * does not use.
     */
    override suspend fun sendAuth(token: String, task: String?): FaceKomResult<String> {
        return fetchToken(token, task, null)
    }

    override suspend fun sendAuth(deeplinkJsonString: String): FaceKomResult<String> {
        return fetchToken(null, null, deeplinkJsonString)
    }

    override suspend fun sendAuthInternal(): FaceKomResult<String> {
        return socketManager.sendAuthInternal()
    }

    /**
     * Forwards the feedback data to the socketManager for executing the feedback api call.
     *
     * @param feedbackData feedback entries to send.
     */
    override suspend fun sendFeedback( feedbackData: ArrayList<FeedbackData>): FaceKomResult<Any?>{
        return socketManager.sendFeedback(FeedbackRequest(feedbackData))
    }

    override suspend fun sendMessage(message: String) {
        socketManager.sendChatMessage(message)
    }

    override suspend fun sendJoinWaitingRoom(): FaceKomResult<Int> {
        return socketManager.sendJoinWaitingRoom()
    }

    override suspend fun sendCallback(
        name: String,
        phoneNumber: String,
        pageId: String,
        emailAddress: String?,
        additionalKeyValues: HashMap<String, Any>?,
        date: String?
    ): FaceKomResult<CallbackResponse> {
        // The map is copied into a new HashMap with nullable values to match the request's value
        // type; a null map stays null.
        return socketManager.sendCallback(
            CallBackRequest(name, phoneNumber, pageId, emailAddress, additionalKeyValues?.let { HashMap<String, Any?>(it) }, date)
        )
    }

    override fun sendPageName(pageName: String) {
        socketManager.sendPageName(pageName)
    }

    override suspend fun sendValidationSubmit(
        validationId: Int,
        token: String
    ): FaceKomResult<Unit> {
        return socketManager.sendValidationSubmit(
            validationId = validationId,
            token = token
        )
    }

    override suspend fun sendValidationCancel(validationId: Int) {
        socketManager.sendValidationCancel(
            validationId = validationId
        )
    }

    override fun isSocketConnected(): Boolean {
        return socketManager.isSocketConnected()
    }

    override suspend fun getSettings(settingsUrl: String): FaceKomResult<Settings> {
        // A new API manager is built per call, and the request includes this app's version name.
        return APIManager().getSettings(
            settingsUrl = settingsUrl,
            appVersion = getAppVersion()
        )
    }

    /**
     * hangUp already cancels the call scopes and leaves the video chat before the socket is closed.
     * Cancelling an already cancelled scope again has no effect.
     */
    override suspend fun disconnect(dispose: Boolean) {
        // With dispose false, only the call state is reset and mainScope stays active. With true,
        // the main scope is cancelled as well and stays unusable until connectSocket replaces it.
        hangUp()
        socketManager.closeSocket()
        if (dispose){
            cancelScopes()

            mainScope.cancel()
        }
    }

    override suspend fun hangUp() {
        // The flag is read before it is reset for the next call.
        webRtcManager.releaseCall(awaitingReceivingPeer)
        awaitingReceivingPeer = false
        cancelScopes()
        socketManager.leaveVideoChat()
    }

    /**
     * Cancels active scopes and resets the call state.
     */
    override fun cancelScopes(){
        // The scopes are cancelled but not replaced, so work launched into ioScope later, such as
        // a screenshot request, does not run until observeRemoteStreamEvent creates new scopes.
        // Clearing the configuration and the flag means the next join needs both a fresh reply and
        // a fresh customer join event before media is initialized.
        unconfinedScope.cancel()
        ioScope.cancel()
        webRtcManager.setStateChannel(null)
        defaultScope.cancel()
        connectionConfig = null
        customerJoined = false
    }

    /**
     * Sends the encoded screenshot, or a screenshot error, over the socket.
     */
    private fun sendScreenshotResult(screenshot: String?) {
        // Exactly one of error and data is non-null. A screenshot string gives a null error and
        // the wrapped image, while null gives the error text and a null data field.
        socketManager.replyToScreenshot(
            error = if (screenshot != null) JSONObject.NULL else "ScreenshotError",
            data = screenshot?.let { ScreenshotData(encodedImage = it).toJson() } ?: JSONObject.NULL
        )
    }

    /**
     * Flips the image horizontally for the front camera and sends it as a base64 PNG.
     */
    private fun sendScreenshot(bitmap: Bitmap?) {
        sendScreenshotResult(bitmap?.let {
            // The front camera check happens at send time, so a camera switch between capture and
            // encoding changes whether the frame is flipped.
            val finalBitmap = if (isCamFront()) mirrorBitmap(bitmap) else bitmap
            encodeBitmap(finalBitmap)
        })
    }

    private fun mirrorBitmap(bitmap: Bitmap): Bitmap {
        // Scaling x by -1 mirrors left to right; for a 640-wide frame, the pixel at column 0 ends
        // up at column 639. The final true enables filtering during the transform.
        val matrix = Matrix().apply { preScale(-1f, 1f) }
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

    private fun encodeBitmap(bitmap: Bitmap): String {
        val outputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 does not change the output. Base64.DEFAULT
        // inserts line breaks into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        val imageBytes = outputStream.toByteArray()
        return Base64.encodeToString(imageBytes, Base64.DEFAULT)
    }

    private fun applyRemoteSdp(sdp: String) {
        webRtcManager.setRemoteSdp(sdp)
    }

    private fun applyMute(muted: Boolean) {
        webRtcManager.setMuted(muted)
    }

    /**
     * Both callers read the returned array positionally: index 0 for an Error and index 1 for the
     * configuration.
     */
    suspend fun joinVideoChat() = socketManager.joinVideoChat()

    private fun collectDeviceInfo(): EnvironmentData {

        val os = "${Build.MANUFACTURER} ${Build.MODEL}"
        val osVersion = "Android ${Build.VERSION.RELEASE}"
        // A connected headset counts as a second device, and the same number is reported for both
        // microphones and speakers. Example: a headset gives 2 and 2; no headset, or a null audio
        // manager, gives 1 and 1.
        val speakersCount = if (getAudioManager()?.isHeadsetConnected() == true) 2 else 1
        // On API 21 and later the camera2 service lists camera ids; older devices use the
        // deprecated Camera count.
        val camerasCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (context.getSystemService(Context.CAMERA_SERVICE) as CameraManager).cameraIdList.size
        } else {
            @Suppress("DEPRECATION")
            Camera.getNumberOfCameras()
        }

        return EnvironmentData(
            deviceType = os,
            deviceOsVersion = osVersion,
            microphoneCount = speakersCount,
            cameraCount = camerasCount,
            speakerCount = speakersCount,
            versionNumber = getAppVersion()
        )
    }

    private fun sendDeviceInfo(): EnvironmentData {
        val environmentData = collectDeviceInfo()
        socketManager.sendEnvironmentData(environmentData)
        return environmentData
    }

    private fun applyConnectionConfig(connectionConfig: CallConfig) {
        // Called only under the session lock, from requestRoomData, initWebRTC or
        // handleCustomerJoin, once both the configuration and the customer join are present.
        webRtcManager.initialize(connectionConfig)
    }

    private fun handleCustomerJoin(args: Array<out Any?>) {

        ioScope.launch() {
            // Only a single argument equal to "customer" counts; extra items or any other value
            // are ignored. The lock is taken on the outer session because inside the coroutine,
            // this refers to the coroutine scope.
            if (args.size == 1 && args[0] as? String == "customer") {
                synchronized(this@VideoChatSessionImpl) {
                    // The flag keeps a repeated join event from applying the configuration a
                    // second time.
                    if (!customerJoined) {
                        customerJoined = true
                        connectionConfig?.let(::applyConnectionConfig)
                    }
                }
            }
        }
    }

    private inner class SocketEventCollector : FlowCollector<Pair<SocketEvent, Array<out Any?>?>> {
        override suspend fun emit(value: Pair<SocketEvent, Array<out Any?>?>) {
            when (value.first) {
                SocketEvent.VIDEOCHAT_JOIN -> {
                    awaitingReceivingPeer = true

                    value.second?.let { args ->
                        handleCustomerJoin(args)
                    }
                }

                SocketEvent.WEBRTC_SIGNAL -> {
                    val sdpData = value.second?.firstOrNull() as? JSONObject
                    sdpData?.get("sdp")?.let { sdpValue ->
                        if (sdpValue is String) {
                            applyRemoteSdp(sdpValue)
                        }
                    }
                }

                SocketEvent.VIDEOCHAT_SELF_MUTE -> {
                    // Only a Boolean first argument changes the mute state; any other value is
                    // ignored.
                    val isMuted = value.second?.get(0) as? Boolean
                    isMuted?.let(::applyMute)
                }

                SocketEvent.VIDEOCHAT_RECEIVINGPEER_START -> {
                    awaitingReceivingPeer = false
                }

                SocketEvent.SCREENSHOT_REMOTE -> {
                    // The capture runs in ioScope, so this branch returns without waiting for the
                    // frame.
                    requestScreenshot()
                }

                // The reconnect handling for these two events has already run in
                // ReconnectCollector before they reach this collector.
                SocketEvent.CONNECTED,
                SocketEvent.DISCONNECTED -> {
                    // Do nothing
                }

                else -> {
                    Log.d("FaceKom", "unhandled socket event arrived")
                }
            }
        }
    }

    /**
     * Sits between the filter and the final collector. Because emit suspends, the upstream waits
     * for the handshake and the room request to finish before it delivers the next event.
     */
    private inner class ReconnectCollector(
        private val downstream: FlowCollector<Pair<SocketEvent, Array<out Any?>?>>
    ) : FlowCollector<Pair<SocketEvent, Array<out Any?>?>> {

        override suspend fun emit(value: Pair<SocketEvent, Array<out Any?>?>) {
            when (value.first) {

                SocketEvent.CONNECTED -> {
                    // Auth as the connection has been established.
                    val authResult = fetchAuthToken()
                    // Room data is requested only after the handshake returns no error. A failure
                    // is only logged, and the event is still forwarded.
                    if (authResult.error == null) {

                        // Auth success, now ready to receive room data.
                        requestRoomData()

                    } else {
                        Log.e("FaceKom", "Reconnect failed")
                    }
                }

                // The release here is followed, on the next CONNECTED, by requestRoomData
                // restarting local media.
                SocketEvent.DISCONNECTED -> {
                    // Clean up the connection
                    releaseWebRtc()

                }

                else -> Unit
            }

            // Always pass the event through to the collector.
            downstream.emit(value)
        }
    }

    /**
     * Wraps an upstream flow so that each collector receives it through
     * SocketEventFilterCollector; the wrapping is done again on every collect.
     */
    private inner class SocketEventFilterFlow(
        private val  upstream: Flow<Pair<SocketEvent, Array<out Any?>?>>
    ) : Flow<Pair<SocketEvent, Array<out Any?>?>> {

        override suspend fun collect(collector: FlowCollector<Pair<SocketEvent, Array<out Any?>?>>) {
            upstream.collect(
                SocketEventFilterCollector(collector)
            )
        }
    }

    private inner class SocketEventFilterCollector(
        private val downstream: FlowCollector<Pair<SocketEvent, Array<out Any?>?>>,
    ) : FlowCollector<Pair<SocketEvent, Array<out Any?>?>> {

        override suspend fun emit(value: Pair<SocketEvent, Array<out Any?>?>) {
            // Events outside forwardedEvents are dropped silently, so a new case in
            // SocketEventCollector also needs an entry in that list.
            if (forwardedEvents.contains(value.first)) {
                downstream.emit(value)
            }
        }
    }

    /**
     * Wraps the filtered flow so that reconnect handling runs before the final collector sees each
     * event.
     */
    private inner class ReconnectFlow(
        private val upstream: Flow<Pair<SocketEvent, Array<out Any?>?>>
    ) : Flow<Pair<SocketEvent, Array<out Any?>?>> {

        override suspend fun collect(collector: FlowCollector<Pair<SocketEvent, Array<out Any?>?>>) {
            upstream.collect(
                ReconnectCollector(collector)
            )
        }
    }

    /**
     * Declared after the inner classes but set when the session is built, so it is ready before
     * any event is filtered.
     */
    private val forwardedEvents = arrayOf(
        SocketEvent.CONNECTED,
        SocketEvent.DISCONNECTED,
        SocketEvent.VIDEOCHAT_JOIN,
        SocketEvent.VIDEOCHAT_RECEIVINGPEER_START,
        SocketEvent.VIDEOCHAT_SELF_MUTE,
        SocketEvent.SCREENSHOT_REMOTE,
        SocketEvent.VIDEOCHAT_CLOSE
    )

    suspend fun startEventObserver(){

        // Events flow from the socket through the filter and the reconnect handling into
        // SocketEventCollector. Each call launches another collector in ioScope and returns right
        // after launching.
        ioScope.launch{
            val socketFlow = socketManager.eventChannel.asFlow()
            val filterFlow = SocketEventFilterFlow(
                upstream = socketFlow
            )
            val reconnectFlow = ReconnectFlow(
                upstream = filterFlow
            )
            reconnectFlow.collect(SocketEventCollector())
        }
    }

    suspend fun requestScreenshot() {
        // Returns right after launching. If ioScope has been cancelled, no capture happens and
        // nothing is sent.
        ioScope.launch {
            // A null bitmap sends a screenshot error.
            sendScreenshot(webRtcManager.captureFrame())
        }
    }
}
