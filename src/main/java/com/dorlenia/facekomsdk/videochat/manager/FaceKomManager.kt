/*
 * Wraps a WebRTC video-chat session behind the IFaceKomManager interface, with one shared instance
 * available from the companion object. init builds a SocketManager, a WebRTCManager that uses that
 * socket manager, and a VideoChatSessionImpl that uses both, then stores the session as
 * contentManager. Every interface method forwards to contentManager. Most suspend methods first
 * switch to Dispatchers.IO, while plain getters, sendPageName and the event flows run on the
 * caller's thread. init must run before any other method is called.
 */
package com.dorlenia.facekomsdk.videochat.manager

import android.content.Context
import app.videochat.core.rtc.socket.SocketManager
import app.videochat.socket.VideoChatSessionImpl
import app.videochat.socket.WebRTCManager
import app.videochat.socket.api.CoroutineScopeManager
import com.dorlenia.facekomsdk.videochat.entities.CallbackResponse
import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import com.dorlenia.facekomsdk.videochat.entities.FeedbackData
import com.dorlenia.facekomsdk.videochat.entities.RoomData
import com.dorlenia.facekomsdk.videochat.entities.Settings
import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings
import com.dorlenia.facekomsdk.videochat.enums.SocketEvent
import com.dorlenia.facekomsdk.videochat.manager.interfaces.IFaceKomManager
import app.videochat.audio.CallAudioManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceViewRenderer

class FaceKomManager : IFaceKomManager {
    /**
     * Set only by init, so calling any other method first throws
     * UninitializedPropertyAccessException. Calling init again replaces the session; the old one
     * is not disconnected here.
     */
    private lateinit var contentManager: CoroutineScopeManager

    fun init(context: Context) {
        // PeerConnectionFactory.initialize must run before the WebRTC layer builds peer
        // connections, so it comes before the managers below. The internal tracer is switched on
        // in the options.
        val initOptions = PeerConnectionFactory.InitializationOptions.builder(context)
            .setEnableInternalTracer(true)
            .createInitializationOptions()

        PeerConnectionFactory.initialize(initOptions)

        // One SocketManager is passed to both the WebRTCManager and the session, so both work
        // through the same socket instance.
        val socketManager = SocketManager(context)
        val webRTCManager = WebRTCManager(context, socketManager)
        contentManager = VideoChatSessionImpl(context, socketManager, webRTCManager)
    }

    /**
     * Runs on the caller's thread and returns the session's answer unchanged.
     */
    override fun isCamFront(): Boolean {
        return contentManager.isCamFront()
    }

    override suspend fun getSettings(
        settingsUrl: String
    ): FaceKomResult<Settings> {
        // Moves the call onto the IO dispatcher, so callers can suspend here from the main thread.
        // The session's FaceKomResult is passed back unchanged.
        return withContext(Dispatchers.IO) {
            contentManager.getSettings(settingsUrl)
        }
    }

    override suspend fun sendAuth(token: String, task: String?): FaceKomResult<String> {
        return withContext(Dispatchers.IO) {
            contentManager.sendAuth(token, task)
        }
    }

    override suspend fun sendAuthInternal(): FaceKomResult<String> {
        return withContext(Dispatchers.IO) {
            contentManager.sendAuthInternal()
        }
    }

    override suspend fun sendAuth(deeplinkJsonString: String): FaceKomResult<String> {
        return withContext(Dispatchers.IO) {
            contentManager.sendAuth(deeplinkJsonString)
        }
    }

    override suspend fun sendJoinWaitingRoom(): FaceKomResult<Int> {
        return withContext(Dispatchers.IO) {
            contentManager.sendJoinWaitingRoom()
        }
    }

    /**
     * Returning withContext yields Unit here, the same as the call with no return in sendMessage.
     */
    override suspend fun sendCustomerChangeResponse(accepted: Boolean, requestId: Int) {
        return withContext(Dispatchers.IO) {
            contentManager.sendCustomerChangeResponse(accepted, requestId)
        }
    }

    override suspend fun sendValidationCancel(validationId: Int) {
        return withContext(Dispatchers.IO) {
            contentManager.sendValidationCancel(validationId)
        }
    }

    override suspend fun sendValidationSubmit(validationId: Int, code: String): FaceKomResult<Unit> {
        return withContext(Dispatchers.IO) {
            contentManager.sendValidationSubmit(validationId, code)
        }
    }

    override suspend fun sendCallback(
        name: String,
        phoneNumber: String,
        pageId: String,
        emailAddress: String?,
        additionalKeyValues: HashMap<String, Any>?,
        date: String?
    ): FaceKomResult<CallbackResponse> {
        return withContext(Dispatchers.IO) {
            contentManager.sendCallback(
                name,
                phoneNumber,
                pageId,
                emailAddress,
                additionalKeyValues,
                date
            )
        }
    }

    override suspend fun sendFeedback(feedback: ArrayList<FeedbackData>): FaceKomResult<Any?> {
        return withContext(Dispatchers.IO) {
            contentManager.sendFeedback(feedback)
        }
    }

    override suspend fun sendMessage(message: String) {
        withContext(Dispatchers.IO) {
            contentManager.sendMessage(message)
        }
    }

    /**
     * Nullable because the session may return no audio manager, for example before the call is set
     * up.
     */
    override fun getAudioManager(): CallAudioManager? = contentManager.getAudioManager()

    override suspend fun connectSocket(
        websocketUrl: String,
        settings: SocketIOSettings
    ): FaceKomResult<Boolean> {
        // The Boolean result from the session is returned without being stored, so
        // isSocketConnected asks the session again rather than reading a cached value.
        return withContext(Dispatchers.IO) {
            contentManager.connectSocket(websocketUrl, settings)
        }
    }

    override fun isSocketConnected(): Boolean {
        return contentManager.isSocketConnected()
    }

    override suspend fun callCustomEndpoint(
        endpoint: String,
        jsonObject: JSONObject?
    ): FaceKomResult<Any?> {
        // Unlike its neighbours, this call does not switch dispatcher, so it runs on whatever
        // context the caller is using.
        return contentManager.callCustomEndpoint(endpoint, jsonObject)
    }

    override suspend fun initWebRTC(
        localRender: SurfaceViewRenderer,
        remoteRender: SurfaceViewRenderer,
        videoWidth: Int,
        videoHeight: Int
    ): FaceKomResult<RoomData> {
        // Both renderers and the requested capture size go to the session together, and the
        // RoomData it returns is handed straight back.
        return withContext(Dispatchers.IO) {
            contentManager.initWebRTC(
                localRender,
                remoteRender,
                videoWidth,
                videoHeight
            )
        }
    }

    override suspend fun disconnect(clearContext: Boolean) {
        withContext(Dispatchers.IO) {
            contentManager.disconnect(clearContext)
        }
    }

    override suspend fun hangUp() {
        withContext(Dispatchers.IO) {
            contentManager.hangUp()
        }
    }

    override fun sendPageName(pageName: String) {
        contentManager.sendPageName(pageName)
    }

    /**
     * Hands back the session's Flow as is. Collectors observe the session created by the most
     * recent init.
     */
    override fun observeRemoteStreamEvent(): Flow<Unit> {
        return contentManager.observeRemoteStreamEvent()
    }

    /**
     * Each emission pairs a SocketEvent with the raw arguments that came with that event, left
     * untyped for the collector to read.
     */
    override fun observeMainEvents(): Flow<Pair<SocketEvent, Array<out Any?>>> {
        return contentManager.observeMainEvents()
    }

    override suspend fun toggleLocalAudioMute(mute: Boolean) {
        withContext(Dispatchers.IO) {
            contentManager.toggleLocalAudioMute(mute)
        }
    }

    override suspend fun rotateCamera() {
       withContext(Dispatchers.IO) {
            contentManager.rotateCamera()
       }
    }

    companion object {

        /**
         * Null until the first sharedInstance call, then held for the life of the process.
         */
        private var instance: FaceKomManager? = null

        /**
         * Creates the manager on the first call and returns that same object afterwards. The
         * returned manager still needs init before use.
         */
        fun sharedInstance(): FaceKomManager {
            if (instance == null) {
                instance = FaceKomManager()
            }
            return instance!!
        }
    }

}
