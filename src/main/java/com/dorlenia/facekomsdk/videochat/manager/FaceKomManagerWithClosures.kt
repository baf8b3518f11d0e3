/*
 * Wraps a video-chat session in callback-style calls. Each public operation launches a coroutine
 * on one of the session's scopes, runs the matching suspend call on Dispatchers.IO, and delivers
 * the outcome to onSuccess or onError on the main thread. handleCompletionData serves calls that
 * return a FaceKomResult, and handleCompletion serves calls that return nothing. init builds the
 * socket, WebRTC and session objects that every operation reaches through contentManager, so it
 * must run first. setMainListener keeps one collector coroutine that forwards the session's main
 * event stream to a single listener.
 */
package com.dorlenia.facekomsdk.videochat.manager

import android.content.Context
import app.videochat.core.rtc.socket.SocketManager
import app.videochat.socket.VideoChatSessionImpl
import app.videochat.socket.WebRTCManager
import app.videochat.socket.api.CoroutineScopeManager
import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.entities.CallbackResponse
import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import com.dorlenia.facekomsdk.videochat.entities.FeedbackData
import com.dorlenia.facekomsdk.videochat.entities.RoomData
import com.dorlenia.facekomsdk.videochat.entities.Settings
import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings
import com.dorlenia.facekomsdk.videochat.enums.SocketEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import org.json.JSONObject
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceViewRenderer

/**
 * The no-argument constructor, which sharedInstance uses, leaves contentManager unset. Any
 * operation called before init fails on the caller's thread with
 * UninitializedPropertyAccessException, because the lateinit property is read while the coroutine
 * is being launched.
 */
class FaceKomManagerWithClosures() {

    /**
     * Session that every operation delegates to. Its unconfinedScope, mainScope and defaultScope
     * decide which parent job owns each launched coroutine. The explicit Dispatchers.IO argument
     * overrides the scope's dispatcher for the body.
     */
    internal lateinit var contentManager: CoroutineScopeManager
    /**
     * Kept so that the next setMainListener call can cancel the collector started for the previous
     * listener.
     */
    private var mainListenerJob: Job? = null

    /**
     * Convenience path that runs init straight away, so the instance is usable as soon as it is
     * constructed.
     */
    constructor(context: Context) : this() {
        init(context)
    }

    fun init(context: Context) {
        // PeerConnectionFactory.initialize has to run before the WebRTC manager below is built.
        // These options also turn on the library's internal tracer.
        val peerConnectionOptions = PeerConnectionFactory.InitializationOptions.builder(context)
            .setEnableInternalTracer(true)
            .createInitializationOptions()
        PeerConnectionFactory.initialize(peerConnectionOptions)
        // The same SocketManager instance goes to both WebRTCManager and the session, so both work
        // over one socket connection.
        val mSocket = SocketManager(context)
        val mRTC = WebRTCManager(context, mSocket)
        contentManager = VideoChatSessionImpl(context, mSocket, mRTC)
    }

    // Runs cmd and reports its result or the given error on the main thread.
    suspend fun <T> handleCompletionData(
        cmd: suspend () -> FaceKomResult<out T>,
        error: FaceKomError,
        onSuccess: (T) -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        try {
            // cmd runs on the caller's dispatcher, which is Dispatchers.IO for every caller in
            // this class. Only the callbacks are moved to the main thread.
            val result = cmd()
            withContext(Dispatchers.Main) {
                val data = result.result
                // Success depends only on result being non-null. If result and error are both
                // null, neither callback runs and the caller hears nothing.
                if (data != null) {
                    onSuccess(data)
                } else {
                    result.error?.let { onError(it) }
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                onError(error)
            }
        }
    }

    // Runs cmd and reports success or the given error on the main thread.
    suspend fun handleCompletion(
        cmd: suspend () -> Unit,
        error: FaceKomError,
        onSuccess: () -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        try {
            // Success here just means that cmd returned without throwing, because there is no
            // result object to inspect.
            cmd()
            withContext(Dispatchers.Main) {
                onSuccess()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                onError(error)
            }
        }
    }

    fun getSettings(
        settingsUrl: String,
        onSuccess: (Settings) -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        // A FaceKomError returned inside the result reaches onError unchanged. SERVER_ERROR is
        // used only when the call throws.
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletionData(
                cmd = { contentManager.getSettings(settingsUrl) },
                error = FaceKomError.SERVER_ERROR,
                onSuccess = { settings -> onSuccess(settings) },
                onError = onError
            )
        }
    }

    fun rotateCamera(
        onSuccess: () -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        // Runs under mainScope, so cancelling that scope also stops a pending camera switch.
        contentManager.mainScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletion(
                cmd = { contentManager.rotateCamera() },
                onSuccess = { onSuccess() },
                error = FaceKomError.SERVER_ERROR,
                onError = { onError(it) }
            )
        }
    }

    fun toggleLocalAudioMute(
        mute: Boolean,
        onSuccess: () -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        // The only operation here that reports AUDIO_MUTE_ERROR when it throws. Every other
        // operation reports SERVER_ERROR.
        contentManager.mainScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletion(
                cmd = { contentManager.toggleLocalAudioMute(mute) },
                onSuccess = { onSuccess() },
                error = FaceKomError.AUDIO_MUTE_ERROR,
                onError = { onError(it) }
            )
        }
    }

    /**
     * input may be null and is passed through as it is. Although onSuccess accepts Any?,
     * handleCompletionData never calls it with null, because a null result goes to the error
     * branch instead.
     */
    fun callCustomEndpoint(
        endpoint: String,
        input: JSONObject?,
        onSuccess: (Any?) -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletionData(
                cmd = { contentManager.callCustomEndpoint(endpoint, input) },
                error = FaceKomError.SERVER_ERROR,
                onSuccess = onSuccess,
                onError = onError
            )
        }
    }

    /**
     * The Boolean that the session returns reaches onSuccess as it is.
     */
    fun connectSocket(
        baseUrl: String,
        socketSettings: SocketIOSettings,
        onSuccess: (Boolean) -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletionData(
                cmd = { contentManager.connectSocket(baseUrl, socketSettings) },
                error = FaceKomError.SERVER_ERROR,
                onSuccess = onSuccess,
                onError = onError
            )
        }
    }

    /**
     * onSuccess receives the Int that the session returns, under the name roomId.
     */
    fun sendJoinWaitingRoom(
        onSuccess: (Int) -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletionData(
                cmd = { contentManager.sendJoinWaitingRoom() },
                error = FaceKomError.SERVER_ERROR,
                onSuccess = { roomId -> onSuccess(roomId) },
                onError = onError
            )
        }
    }

    fun disconnect(
        onSuccess: () -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        // Always passes false to the session's disconnect. This wrapper offers no way to pass
        // true.
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletion(
                cmd = { contentManager.disconnect(false) },
                onSuccess = onSuccess,
                error = FaceKomError.SERVER_ERROR,
                onError = { onError(it) }
            )
        }
    }

    /**
     * Credential form of sendAuth that forwards token and task separately.
     */
    fun sendAuth(
        token: String,
        task: String,
        onSuccess: () -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletion(
                cmd = { contentManager.sendAuth(token, task) },
                onSuccess = onSuccess,
                error = FaceKomError.SERVER_ERROR,
                onError = onError
            )
        }
    }

    /**
     * Overload that forwards a deeplink JSON string without parsing it here.
     */
    fun sendAuth(
        deeplinkJsonString: String,
        onSuccess: () -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletion(
                cmd = { contentManager.sendAuth(deeplinkJsonString) },
                onSuccess = onSuccess,
                error = FaceKomError.SERVER_ERROR,
                onError = { onError(it) }
            )
        }
    }

    /**
     * Takes no credentials and hands authentication entirely to the session.
     */
    fun sendAuthInternal(
        onSuccess: () -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletion(
                cmd = { contentManager.sendAuthInternal() },
                onSuccess = onSuccess,
                error = FaceKomError.SERVER_ERROR,
                onError = { onError(it) }
            )
        }
    }

    /**
     * The optional emailAddress, additionalKeyValues and date values are forwarded as null when
     * absent.
     */
    fun sendCallback(
        name: String,
        phoneNumber: String,
        pageId: String,
        emailAddress: String?,
        additionalKeyValues: HashMap<String, Any>?,
        date: String?,
        onSuccess: (CallbackResponse) -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletionData(
                cmd = {
                    contentManager.sendCallback(name, phoneNumber, pageId, emailAddress, additionalKeyValues, date)
                },
                error = FaceKomError.SERVER_ERROR,
                onSuccess = onSuccess,
                onError = onError
            )
        }
    }

    fun sendCustomerChangeResponse(
        accepted: Boolean,
        changeId: Int,
        onSuccess: () -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        // Uses mainScope, unlike the unconfinedScope used by most request-style calls.
        contentManager.mainScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletion(
                cmd = { contentManager.sendCustomerChangeResponse(accepted, changeId) },
                onSuccess = onSuccess,
                error = FaceKomError.SERVER_ERROR,
                onError = onError
            )
        }
    }

    /**
     * maxWidth and maxHeight default to 848 and 480 and are passed to the session together with
     * both renderers. The RoomData it returns is handed to onSuccess.
     */
    fun initWebRTC(
        localView: SurfaceViewRenderer,
        remoteView: SurfaceViewRenderer,
        onSuccess: (RoomData) -> Unit,
        onError: (FaceKomError) -> Unit,
        maxWidth: Int = 848,
        maxHeight: Int = 480
    ) {
        contentManager.mainScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletionData(
                cmd = { contentManager.initWebRTC(localView, remoteView, maxWidth, maxHeight) },
                error = FaceKomError.SERVER_ERROR,
                onSuccess = onSuccess,
                onError = onError
            )
        }
    }

    fun sendFeedback(
        feedbackData: ArrayList<FeedbackData>,
        onSuccess: (Any?) -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        // As with callCustomEndpoint, onSuccess is typed Any? but only ever receives a non-null
        // result.
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletionData(
                cmd = { contentManager.sendFeedback(feedbackData) },
                error = FaceKomError.SERVER_ERROR,
                onSuccess = { result -> onSuccess(result) },
                onError = onError
            )
        }
    }

    fun sendMessage(
        message: String,
        onSuccess: () -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        // The only operation launched on defaultScope.
        contentManager.defaultScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletion(
                cmd = { contentManager.sendMessage(message) },
                onSuccess = onSuccess,
                error = FaceKomError.SERVER_ERROR,
                onError = { onError(it) }
            )
        }
    }

    /**
     * Keeps at most one listener active at a time, because any running collector is cancelled
     * before a new one starts.
     */
    fun setMainListener(listener: ((SocketEvent, Array<out Any?>) -> Unit)?) {
        if (listener == null) {
            // Passing null stops the collector but leaves the finished job in mainListenerJob. A
            // later non-null call finds it inactive and simply replaces it.
            mainListenerJob?.let {
                if (it.isActive) it.cancel()
            }
        } else {
            // Cancel existing listener if active
            mainListenerJob?.let {
                if (it.isActive) it.cancel()
            }

            // Launch new listener coroutine and store the job
            mainListenerJob = contentManager.unconfinedScope.launch(Dispatchers.IO) {
                contentManager.observeMainEvents().collect { (event, data) ->
                    listener(event, data)
                }
            }
        }
    }

    /**
     * Runs under mainScope and reports SERVER_ERROR if the hang-up call throws.
     */
    fun hangUp(
        onSuccess: () -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        contentManager.mainScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletion(
                cmd = { contentManager.hangUp() },
                onSuccess = onSuccess,
                error = FaceKomError.SERVER_ERROR,
                onError = { onError(it) }
            )
        }
    }

    /**
     * Forwards validationId unchanged and reports only success or SERVER_ERROR.
     */
    fun sendValidationCancel(
        validationId: Int,
        onSuccess: () -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        contentManager.mainScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletion(
                cmd = { contentManager.sendValidationCancel(validationId) },
                onSuccess = onSuccess,
                error = FaceKomError.SERVER_ERROR,
                onError = { onError(it) }
            )
        }
    }

    /**
     * Launching variant that returns at once. The suspend extension below instead runs inside the
     * caller's coroutine.
     */
    fun sendValidationSubmit(
        validationId: Int,
        token: String,
        onSuccess: () -> Unit,
        onError: (FaceKomError) -> Unit
    ) {
        contentManager.mainScope.launch(Dispatchers.IO) {
            this@FaceKomManagerWithClosures.handleCompletion(
                cmd = { contentManager.sendValidationSubmit(validationId, token) },
                onSuccess = onSuccess,
                error = FaceKomError.SERVER_ERROR,
                onError = onError
            )
        }
    }

    companion object {
        private var instance: FaceKomManagerWithClosures? = null

        /**
         * Creates the instance lazily through the no-argument constructor, so init(context) must
         * still be called on it once before use. Later calls return the same object.
         */
        fun sharedInstance(): FaceKomManagerWithClosures {
            return instance ?: FaceKomManagerWithClosures().also {
                instance = it
            }
        }
    }
}

/**
 * Suspends in the caller's coroutine instead of launching one. onError accepts Any?, and it still
 * fits handleCompletion's (FaceKomError) -> Unit parameter because function types accept broader
 * parameter types.
 */
internal suspend fun FaceKomManagerWithClosures.sendValidationSubmit(
    validationId: Int,
    token: String,
    onSuccess: () -> Unit,
    onError: (Any?) -> Unit
) {
    handleCompletion(
        { sendValidationSubmitBlock(validationId, token) },
        FaceKomError.SERVER_ERROR,
        onSuccess,
        onError
    )
}
