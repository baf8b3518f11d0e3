package com.dorlenia.facekomsdk.videochat.manager

import android.content.Context
import app.videochat.core.rtc.socket.SocketManager
import app.videochat.socket.VideoChatSessionImpl
import app.videochat.socket.WebRTCManager
import app.videochat.socket.api.CoroutineScopeManager
import app.videochat.socket.api.SocketEventListener
import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.entities.CallbackResponse
import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import com.dorlenia.facekomsdk.videochat.entities.FeedbackData
import com.dorlenia.facekomsdk.videochat.entities.RoomData
import com.dorlenia.facekomsdk.videochat.entities.Settings
import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListener
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListenerWithData
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceViewRenderer

/**
 * A completion-based wrapper around the SDK's suspending operations.
 *
 * Each operation is launched on a background dispatcher and its result is delivered
 * back on the main thread through the given listener:
 *  - Listeners are invoked on the UI thread (`withContext(Dispatchers.Main)`)
 *  - Coroutine boilerplate is hidden from the caller
 */
class FaceKomManagerWithCompletion() {

    /**
     * Every public method reaches this through contentManager, so calling any of them before
     * init(context) throws UninitializedPropertyAccessException. sharedInstance() builds through
     * the no-argument constructor, so init(context) must still be called on it.
     */
    internal lateinit var contentManager: CoroutineScopeManager
    /**
     * This holds the coroutine started by the last non-null setMainListener call. It stays null
     * until the first such call.
     */
    private var mainListenerJob : Job?=null

    /**
     * Secondary constructor responsible for initializing core SDK components via [init].
     *
     * - Initializes the WebRTC [PeerConnectionFactory] with the internal tracer enabled
     * - Creates the core SDK components: [SocketManager], [WebRTCManager] and [VideoChatSessionImpl]
     *
     * This code prepares the SDK for usage without connecting to a peer yet.
     */
    constructor(context: Context) : this() {
        // The secondary constructor initializes immediately, so an instance built with a Context
        // can be used right away.
        init(context)
    }

    /**
     * Initializes the SDK dependencies.
     *
     * - Sets up PeerConnectionFactory
     * - Creates SocketManager, WebRTCManager, and VideoChatSessionImpl
     */
    fun init(context: Context){
        // The process-wide WebRTC initialization runs before the managers are created here. The
        // internal tracer is turned on as part of it. Calling init again repeats it and replaces
        // contentManager with a newly built session.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
            .setEnableInternalTracer(true)
            .createInitializationOptions())
        // One SocketManager instance is shared by WebRTCManager and the session. It must be
        // created first because both constructors take it.
        val socketManager = SocketManager(context)
        val webrtcManager = WebRTCManager(context, socketManager)
        // The session receives the same socketManager and webrtcManager built above.
        // contentManager is assigned last, only after both exist.
        contentManager = VideoChatSessionImpl(context, socketManager, webrtcManager)
    }

    /**
     * Runs [cmd] and reports success to [listener] on the main thread.
     * Any exception thrown meanwhile is reported to [listener] on the main thread using [onError].
     */
    suspend fun handleCompletion(
        cmd: suspend () -> Unit,
        listener: CompletionListener,
        onError: FaceKomError
    ) {
        // CancellationException is an Exception, so this catch also sees cancellation of the
        // launching scope. withContext then re-checks cancellation on entry and throws again, so a
        // cancelled call reaches neither onSuccess nor onError. An exception thrown by
        // listener.onSuccess is caught too, and the same listener then receives onError after
        // onSuccess.
        try {
            cmd()
            withContext(Dispatchers.Main) {
                listener.onSuccess()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // Only the message comes from the exception. The error code always comes from
                // onError, whatever the exception type. When the exception has no message, for
                // example a bare RuntimeException(), both message and code come from onError.
                listener.onError(e.message ?: onError.errorMessage, onError.errorCode)
            }
        }
    }

    /**
     * Runs [cmd] and delivers its result to [listener] on the main thread.
     * Any exception thrown meanwhile is reported to [listener] on the main thread using [onError].
     */
    suspend fun <T> handleCompletionData(
        cmd: suspend () -> FaceKomResult<out T>,
        listener: CompletionListenerWithData<in T>,
        onError: FaceKomError
    ) {
        // This catch behaves the same way as in handleCompletion. Cancellation produces no
        // callback, and a throwing onSuccess is followed by onError.
        try {
            val result = cmd()
            withContext(Dispatchers.Main) {
                // The listener gets the value carried by the FaceKomResult cmd returned.
                listener.onSuccess(result.result)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                listener.onError(e.message ?: onError.errorMessage, onError.errorCode)
            }
        }
    }

    /**
     * Calls a custom API endpoint on the FaceKOM server using the provided [endpoint] and optional [input] parameters.
     *
     * This method executes the request asynchronously in a background thread and returns the result
     * on the main thread via the provided [CompletionListenerWithData].
     *
     * @param endpoint The name or path of the endpoint to call.
     * @param input Optional JSON data to be sent as part of the request body. Can be `null` if no input is needed.
     * @param listener A callback to receive the result.
     *
     * Usage:
     * ```kotlin
     * facekomSDKInstance.callCustomEndpoint("userPing", null, object : CompletionListenerWithData<Any> {
     *     override fun onError(errorMessage: String, errorCode: Int) {
     *         Log.v("ServerResultMessage", errorMessage)
     *     }
     *     override fun onSuccess(result: BaseResult<Any>?) {
     *         val jsonObjRes = (result?.data!! as? JSONObject)
     *         Log.v("ServerResultMessage", "onSuccess: " + jsonObjRes?.getString("text"))
     *     }
     * })
     * ```
     */
    fun callCustomEndpoint(endpoint: String, input: JSONObject?, listener: CompletionListenerWithData<Any?>) {
        // The scope's Job owns this coroutine, so cancelling unconfinedScope drops the call.
        // Dispatchers.IO replaces the scope's dispatcher, so cmd runs on an IO thread. Only the
        // listener callback moves to the main thread.
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            handleCompletionData(
                cmd = {contentManager.callCustomEndpoint(endpoint, input)},
                listener = listener,
                onError = FaceKomError.SERVER_ERROR
            )
        }
    }

    /**
     * Connects to the SocketIO server at [baseUrl] with the given [socketSettings].
     *
     * This method executes the connection on a background thread and reports the result
     * on the main thread using the provided [CompletionListenerWithData].
     *
     * @param baseUrl The base URL of the SocketIO server to connect to.
     * @param socketSettings Configuration parameters for the SocketIO connection
     * (e.g., auth, reconnection settings, etc.).
     * @param completionListener A callback invoked with:
     * - A [FaceKomError] if connection fails
     * - `null` on successful connection
     *
     * Usage:
     * ```
     * facekomSDKInstance.connectSocket("http://localhost:8000", socketSettings, { error ->
     *     // handle connection error or success
     * })
     * ```
     */
    fun connectSocket(baseUrl: String,
                      socketSettings: SocketIOSettings, completionListener : CompletionListenerWithData<in Boolean>) {
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            // The listener takes `in Boolean`, so a listener declared for Boolean or any
            // supertype, such as Any, is accepted.
            handleCompletionData(
                cmd = {contentManager.connectSocket(baseUrl, socketSettings)},
                listener = completionListener,
                onError = FaceKomError.SERVER_ERROR
            )
        }
    }

        /**
     * Gracefully closes the connection to the FaceKOM server.
     *
     * This method runs on a background thread and reports the result on the main thread
     * using the provided [CompletionListener].
     *
     * Usage:
     * ```
     * facekomSDKInstance.disconnect { error ->
     *     if (error != null) {
     *         // handle disconnect error
     *     } else {
     *         // disconnected successfully
     *     }
     * }
     * ```
     *
     * @param listener A callback that returns a [FaceKomError] on failure, or `null` on success.
     */
    fun disconnect(listener: CompletionListener) {
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            handleCompletion(
                cmd = {contentManager.disconnect(false)},
                listener = listener,
                onError = FaceKomError.SESSION_CLOSE_ERROR
            )
        }
    }

    /**
     * Call this method to get settings from FaceKOM server
     *
     * This method runs on a background thread and reports the result on the main thread
     * using the provided [CompletionListenerWithData].
     *
     * @param settingsUrl: The URL you should send the request to, provided by your FaceKOM contact person.
     * @param listener: A callback that returns a [Settings] object on success or `null` on failure.
     *
     * Usage:
     * ```
     * facekomSDKInstance.getSettings(settingsUrl) { error, data ->
     *     if (error != null) {
     *         // request failed :(
     *     }
     *     if (data != null) {
     *         // data fetched and retrieved
     *     }
     * })
     * ```
     */
    fun getSettings(settingsUrl: String, listener: CompletionListenerWithData<in Settings>) {
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            // The explicit type argument fixes T as Settings, so a listener declared for a
            // supertype of Settings still fits the `in T` parameter.
            handleCompletionData<Settings>(
                cmd = {contentManager.getSettings(settingsUrl)},
                listener = listener,
                onError = FaceKomError.SERVER_ERROR
            )
        }
    }

        /**
     * This will hang up the session and then the user will be disconnected
     *
     * This method runs on a background thread and reports the result on the main thread
     * using the provided [CompletionListener].
     *
     * @param listener: A callback that returns a [FaceKomError] on failure or `null` on success.
     *
     * Usage:
     * ```
     * facekomSDKInstance.hangUp() { error ->
     *     if (error != null) {
     *         // hang up failed :(
     *     }
     * })
     * ```
     */
    fun hangUp(listener: CompletionListener) {
        // This call is launched in mainScope, not unconfinedScope. Its lifetime therefore follows
        // mainScope's Job, while cmd still runs on Dispatchers.IO.
        contentManager.mainScope.launch(Dispatchers.IO) {
            handleCompletion(
                cmd = {contentManager.hangUp()},
                listener = listener,
                onError = FaceKomError.HANGUP_ERROR
            )
        }
    }

    /**
     * Initializes and connects a WebRTC streaming session.
     *
     * This method configures the local and remote video views, establishes a WebRTC connection,
     * and reports the result using the provided [CompletionListenerWithData].
     *
     * @param localView The [SurfaceViewRenderer] used to render the local camera feed.
     * @param remoteView The [SurfaceViewRenderer] used to render the remote video feed.
     * @param listener A callback that returns [RoomData] on successful connection or a [FaceKomError] on failure.
     * @param maxWidth The maximum video width in pixels. Defaults to 848.
     * @param maxHeight The maximum video height in pixels. Defaults to 480.
     *
     * Usage:
     * ```
     * facekomSDKInstance.initWebRTC(localVideoView, remoteVideoView) { error ->
     *     if (error != null) {
     *         // Handle initialization failure
     *     }
     * }
     * ```
     */
    fun initWebRTC(localView: SurfaceViewRenderer, remoteView: SurfaceViewRenderer,
                   listener: CompletionListenerWithData<in RoomData>, maxWidth : Int = 848, maxHeight : Int = 480) {
        // maxWidth and maxHeight are passed unchanged to the session, so the defaults request 848
        // x 480 pixels. Failures without a message fall back to UNKNOWN.
        contentManager.mainScope.launch(Dispatchers.IO) {
            handleCompletionData(
                cmd = {contentManager.initWebRTC(localView, remoteView, maxWidth, maxHeight)},
                listener = listener,
                onError = FaceKomError.UNKNOWN
            )
        }
    }

        /**
     * This will rotate your local camera to the opposite side.
     *
     * This method runs asynchronously on a background thread and reports the result
     * on the main thread using the provided [CompletionListener].
     *
     * Usage:
     * ```
     * facekomSDKInstance.rotateCamera() { error ->
     *     if (error != null) {
     *         // camera rotation failed :(
     *     }
     * })
     * ```
     */
    fun rotateCamera(listener: CompletionListener) {
        // Failures are reported with CAM_ROTATION_ERROR's code, and the call is tied to
        // mainScope's lifetime.
        contentManager.mainScope.launch(Dispatchers.IO) {
            handleCompletion(
                cmd = {contentManager.rotateCamera()},
                listener = listener,
                onError = FaceKomError.CAM_ROTATION_ERROR
            )
        }
    }

        /**
     * Call this method to send Authentication data after processing the
     * **completion data** provided in the deeplink.
     *
     * This method executes the request on a background thread and reports
     * the result back on the main thread using the provided [CompletionListener].
     *
     * **Note:** The server's response to the sent Authentication data will be delivered to
     * the *main listener*.
     *
     * @param deeplinkJsonString The JSON string extracted from the link's
     * `completion_data` or `callback_data` parameter.
     * @param listener A callback that returns a [FaceKomError] on failure or `null` on success.
     *
     * Usage:
     * ```
     * facekomSDKInstance.sendAuth(completionDataFromDeeplinkUri) { error ->
     *     if (error != null) {
     *         // Handle failed Authentication
     *     }
     * }
     * ```
     */
    fun sendAuth(deeplinkJsonString: String, listener: CompletionListener) {
        // Only delivery of the auth data is reported to this listener. A failure here uses
        // SERVER_ERROR's code, or its message if the exception has none.
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            handleCompletion(
                cmd = {contentManager.sendAuth(
                    deeplinkJsonString)},
                listener = listener,
                onError = FaceKomError.SERVER_ERROR
            )
        }
    }

        /**
     * Call this method to send Authentication data after processing the
     * **API'S token and task** provided in the deeplink.
     *
     * This method executes the request on a background thread and reports
     * the result back on the main thread using the provided [CompletionListener].
     *
     * **Note:** The server's response to the sent Authentication data will be delivered to
     * the *main listener*.
     *
     * @param token The token found in your FaceKOM account's *team*.
     * @param task The task found in your FaceKOM account's *queue*.
     * When a customer starts a video call with you, the name of the task might be found in the *deeplink*, but it's
     * advised to find it inside a *request* in your FaceKOM *queue*.
     * @param listener A callback that returns a [FaceKomError] on failure or `null` on success.
     *
     * Usage:
     * ```
     * facekomSDKInstance.sendAuth(token, "testTask") { error ->
     *     if (error != null) {
     *         // Handle failed Authentication
     *     }
     * }
     * ```
     */
    fun sendAuth(token: String, task: String, listener: CompletionListener) {
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            handleCompletion(
                cmd = {contentManager.sendAuth(token, task)},
                listener = listener,
                onError = FaceKomError.SERVER_ERROR
            )
        }
    }

        /**
     * Call this method to send the internal SDK Authentication data.
     *
     * This method executes the request on a background thread and reports
     * the result back on the main thread using the provided [CompletionListener].
     *
     * **Note:** The server's response to the sent Authentication data will be delivered to
     * the *main listener*.
     *
     * @param listener A callback that returns a [FaceKomError] on failure or `null` on success.
     *
     * Usage:
     * ```
     * facekomSDKInstance.sendAuthInternal { error ->
     *     if (error != null) {
     *         // Handle failed Authentication
     *     }
     * })
     * ```
     */
    fun sendAuthInternal(listener: CompletionListener) {
        // This is the same pattern as the other sendAuth overloads. No arguments are passed, and
        // the session supplies the data itself.
        contentManager.unconfinedScope.launch(Dispatchers.IO){
            handleCompletion(
                cmd = {contentManager.sendAuthInternal()},
                listener = listener,
                onError = FaceKomError.SERVER_ERROR
            )
        }
    }

        /**
     * Sends callback data—such as customer info or additional details—to the FaceKOM service.
     *
     * This method runs asynchronously on a background thread and reports
     * the result back on the main thread via the provided [CompletionListenerWithData].
     *
     * @param name The customer's name.
     * @param phoneNumber The customer's phone number.
     * @param pageId A page identifier, **provided by your FaceKOM account when setting up your account,
     * or from a **deeplink of an active incoming call**
     * @param emailAddress The customer's email address.
     * @param additionalKeyValues A set of additional key-value pairs with extra customer info.
     *  **Note**: the keys must be **dynamic** request fields
     *  @param date The date and time.
     *
     * @param listener A callback that returns a [CallbackResponse] object on success, or a [FaceKomError] on failure.
     * If no error occurs and the data is valid, the callback is considered successful.
     *
     * Usage:
     * ```
     * facekomSDKInstance.sendCallback(
     *   customerName,
     *   customerPhone,
     *   pageId,
     *   customerEmail,
     *   hashMapOf("dynamicKey1" to "click", "@dynamicKey5" to 17, "dynamicKey5" to "xyz"),
     *   null
     * ) { error, data ->
     *     if (error != null) {
     *         // handle callback error
     *     } else {
     *          // show response to view
     *          (data.sendingStatus || data.requestStatus) // etc.
     *     }
     * }
     * ```
     */
    fun sendCallback(
        name: String, phoneNumber: String, pageId: String,
        emailAddress: String?, additionalKeyValues: HashMap<String, Any>?, date: String?,
        listener: CompletionListenerWithData<in CallbackResponse>) {
        // The optional emailAddress, additionalKeyValues and date are passed through unchanged,
        // including null.
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            handleCompletionData(
                cmd = {contentManager.sendCallback(name, phoneNumber, pageId, emailAddress, additionalKeyValues, date)},
                listener = listener,
                onError = FaceKomError.SERVER_ERROR
            )
        }
    }

        /**
     * Notifies the server whether the customer has accepted the suggested changes.
     *
     * This method executes the network request on a background thread and
     * reports the result on the main thread via the provided [CompletionListener].
     *
     * @param accepted `true` if the customer approved the changes, `false` if not.
     * @param changeId The identifier of the change request to respond to. This value must be
     *                 provided to the caller during the video call and should be included here.
     * @param listener A callback invoked with:
     *                 - `null` on success
     *                 - a [FaceKomError] on failure
     *
     * Usage:
     * ```kotlin
     * facekomSDKInstance.sendCustomerChangeResponse(true, userSelectedChangeRequestId) { error ->
     *     if (error != null) {
     *         // handle failure (e.g., show a message or retry logic)
     *     } else {
     *         // response successfully sent to the server
     *     }
     * }
     * ```
     */
    fun sendCustomerChangeResponse(accepted: Boolean, changeId: Int, listener: CompletionListener) {
        // Tied to mainScope. accepted and changeId are passed to the session unchanged.
        contentManager.mainScope.launch(Dispatchers.IO) {
            handleCompletion(
                cmd = {contentManager.sendCustomerChangeResponse(accepted, changeId)},
                listener = listener,
                onError = FaceKomError.SERVER_ERROR
            )
        }
    }

        /**
     * Call this method to send feedback data from the user to the FaceKOM server.
     *
     * This method executes the network request on a background thread and
     * reports the result back on the main thread using the provided [CompletionListenerWithData].
     *
     * @param feedbackData An array of feedback items, each containing a key-value pair.
     * Example:
     * ```
     * [FeedbackData(key = "text", value = "someData"), FeedbackData(key = "textNum", value = 23)]
     * ```
     * @param listener A callback that receives a success message or a [FaceKomError] on failure.
     *
     * Usage:
     * ```
     * val feedbackData: ArrayList<FeedbackData> = ArrayList<FeedbackData>().also {
     *     it.add(FeedbackData("text", txtData))
     *     it.add(FeedbackData("textNum", 23))
     * }
     *
     * facekomSDKInstance.sendFeedback(feedbackData) { error, data ->
     *     if (error != null) {
     *         // Handle feedback submission failure
     *     }
     *
     *     val jsonObjResponse = (data as? JSONObject)
     *     logV("feedback response: $jsonObjResponse")
     * }
     * ```
     */
    fun sendFeedback(feedbackData: ArrayList<FeedbackData>, listener: CompletionListenerWithData<Any?>) {
        // The list is passed as given, with no copy made here. An empty list is forwarded
        // unchanged.
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            handleCompletionData(
                cmd = {contentManager.sendFeedback(feedbackData)},
                listener = listener,
                onError = FaceKomError.FEEDBACK_ERROR
            )
        }
    }

    /**
     * This will send a request to join waiting room so after successful handshake
     * the user will be connected to a room
     *
     * This method executes the request on a background thread and reports
     * the result back on the main thread using the provided [CompletionListenerWithData].
     *
     * @param listener A callback that returns an integer on success or a [FaceKomError] on failure.
     *
     * Usage:
     * ```
     * manager.sendJoinWaitingRoom() { error, data ->
     *     if (error != null) {
     *         // Handle waiting room failure
     *     }
     * }
     * ```
     */
    fun sendJoinWaitingRoom(listener: CompletionListenerWithData<in Int>) {
        // An exception without a message is reported with UNKNOWN's message and code.
        contentManager.unconfinedScope.launch(Dispatchers.IO) {
            handleCompletionData(
                cmd = {contentManager.sendJoinWaitingRoom()},
                listener = listener,
                onError = FaceKomError.UNKNOWN
            )
        }
    }

        /**
     * Call this method to send text messages over the connected socket.
     *
     * This method executes on a background thread and reports the result
     * on the main thread via the provided [CompletionListener].
     *
     * @param message The message to be sent.
     * @param listener A callback that returns a [FaceKomError] on failure, or `null` on success.
     *
     * Usage:
     * ```
     * facekomSDKInstance.sendMessage(someMessage) { error ->
     *     if (error != null) {
     *          // handle chat error
     *     }
     * }
     * ```
     */
    fun sendMessage(message: String, listener: CompletionListener) {
        // This call is launched in defaultScope, so only cancelling defaultScope cancels it. Work
        // still runs on Dispatchers.IO.
        contentManager.defaultScope.launch(Dispatchers.IO) {
            handleCompletion(
                cmd = { contentManager.sendMessage(message) },
                listener = listener,
                onError = FaceKomError.CHAT_MESSAGE_ERROR
            )
        }
    }

        /**
     * Use this method to send a validation cancel request to FaceKOM.
     *
     * This method executes the network call on a background thread and reports
     * the result back on the main thread via the provided [CompletionListener].
     *
     * @param validationId The ID of the validation request to cancel. This ID is generated
     * inside the FaceKOM system and can be provided by your FaceKOM contact person or
     *  **extracted from an active deeplink**.
     *
     * @param listener A callback that returns a [FaceKomError] on failure or `null` on success.
     *
     * Usage:
     * ```
     * facekomSDKInstance.sendValidationCancel(validationRequestId) { error ->
     *     if (error != null) {
     *         // Handle failed validation cancel status change request
     *     }
     * }
     * ```
     */
    fun sendValidationCancel(validationId: Int, listener: CompletionListener) {
        // Failures are reported with VALIDATION_CANCEL_ERROR's code, and the call is tied to
        // mainScope.
        contentManager.mainScope.launch(Dispatchers.IO) {
            handleCompletion(
                cmd = {contentManager.sendValidationCancel(validationId)},
                listener = listener,
                onError = FaceKomError.VALIDATION_CANCEL_ERROR
            )
        }
    }

        /**
     * Use this method to submit validation token data to the FaceKOM server.
     *
     * This method executes the network call on a background thread and reports
     * the result back on the main thread via the provided [CompletionListener].
     *
     * @param validationId The ID of the validation request. This ID is generated inside the FaceKOM
     * system and can be provided by your FaceKOM contact person or extracted from an active **deeplink** data.
     *
     * @param token The external server’s token used for validation.
     * This token can be provided by your FaceKOM contact person.
     *
     * @param listener A callback that returns a [FaceKomError] on failure or `null` on success.
     *
     * Usage:
     * ```
     * manager.sendValidationSubmit(validationRequestId, token) { error ->
     *      if (error != null) {
     *          // handle failed validation submission
     *      }
     * }
     * ```
     */
    fun sendValidationSubmit(validationId: Int, token: String, listener: CompletionListener) {
        // This uses SERVER_ERROR, not VALIDATION_CANCEL_ERROR, when the exception carries no
        // message.
        contentManager.mainScope.launch(Dispatchers.IO) {
            handleCompletion(
                cmd = {contentManager.sendValidationSubmit(validationId, token)},
                listener = listener,
                onError = FaceKomError.SERVER_ERROR
            )
        }
    }

        /**
     * This will set the main listener of the SDK!
     * Note: please set the listener as soon as possible if you want to receive errors and messages!
     * Note: if you set a new listener, the previous one wil get detached from receiving any more messages
     * Note: set a null value to this in order to detach the listener.
     *
     * @param listener A listener of type SocketEventListener
     *
     * Usage:
     * ```
     * facekomSDKInstance.setMainListener = object : SocketEventListener(){}
     * ```
     */
    fun setMainListener(listener: SocketEventListener?) {
        // A null listener only cancels the job left by a previous call.
        // contentManager.setMainListener is not called with null. If no job is active, this call
        // does nothing.
        if (listener == null) {
            if (mainListenerJob != null && mainListenerJob!!.isActive) {
                mainListenerJob!!.cancel()
            }
            return
        }

        // The previous job is cancelled before the new one is launched, so at most one job started
        // here is active at a time.
        if (mainListenerJob != null && mainListenerJob!!.isActive) {
            mainListenerJob!!.cancel()
        }

        // Storing this Job is what lets a later setMainListener call cancel it. Unlike the other
        // operations, it gets no Dispatchers.IO override and runs on unconfinedScope's own
        // dispatcher.
        mainListenerJob = contentManager.unconfinedScope.launch {
            listener?.let { collectMainEvents(it) }
        }
    }

    /**
     * Sets the local audio mute state.
     *
     * Use this to mute or unmute your microphone.
     *
     * @param muted `true` to mute the microphone, `false` to unmute it.
     * @param listener Callback with the result of the operation:
     *   - `null` if successful.
     *   - A [FaceKomError] on failure.
     */
    fun toggleLocalAudioMute(muted: Boolean, listener: CompletionListener) {
        // muted is passed through unchanged, so true mutes and false unmutes. Failures are
        // reported with AUDIO_MUTE_ERROR's code.
        contentManager.mainScope.launch(Dispatchers.IO) {
            handleCompletion(
                cmd = {contentManager.toggleLocalAudioMute(muted)},
                listener = listener,
                onError = FaceKomError.AUDIO_MUTE_ERROR
            )
        }
    }

    companion object{
        private var instance : FaceKomManagerWithCompletion? = null

        /**
         * The instance is created lazily with the no-argument constructor, which does not call
         * init(context). The first caller must initialize it before using any operation. Later
         * calls return the same object.
         */
        fun sharedInstance() : FaceKomManagerWithCompletion {
            if (instance == null){
                instance = FaceKomManagerWithCompletion()
            }
            return instance!!
        }
    }
}
