/*
 * Wraps an ApiClient socket session behind the self-service interface and reports each call to a
 * remote log. init runs ConnectLambda, then installs a connection-state listener on session. Later
 * calls send named "selfService:v2" events through that session, most of them inside runLogged.
 * Every session call goes through getSession, so init must come before startRoom and the rest. The
 * token and data of the last startRoom are kept, so the reconnect job and the RECONNECTED handler
 * can start the room again. connectedFlag and errorChannel are shared with the photo and video
 * controllers that getController builds.
 */
package app.service.impl

import android.content.Context
import android.hardware.camera2.CameraManager
import android.nfc.NfcAdapter
import android.os.Build
import app.api.model.DeviceInfo
import app.api.model.HandshakeResponse
import app.api.model.LogRequest
import app.api.model.RegistrationRequest
import app.api.model.TimeRemaining
import app.json.GsonProvider
import app.json.ValueHolder
import app.log.remote.RemoteLogSink
import app.log.remote.ServiceLogger
import app.nfc.emrtd.EmrtdNfcController
import app.nfc.emrtd.VideoFramer
import app.nfc.emrtd.PhotoVideoControllerImpl
import app.nfc.emrtd.SelfServiceConsentController
import app.nfc.emrtd.SocketInputController
import app.webrtc.session.ApiClient
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.common.exceptions.SocketReconnectingException
import com.dorlenia.facekomsdk.common.utils.ByteArrayToBase64TypeAdapter
import com.dorlenia.facekomsdk.selfservice.FaceKomSelfService
import com.dorlenia.facekomsdk.selfservice.controllers.ConsentController
import com.dorlenia.facekomsdk.selfservice.controllers.InputController
import com.dorlenia.facekomsdk.selfservice.controllers.NfcController
import com.dorlenia.facekomsdk.selfservice.controllers.PhotoVideoController
import com.dorlenia.facekomsdk.selfservice.controllers.SelfServiceController
import com.dorlenia.facekomsdk.selfservice.controllers.VideoController
import com.dorlenia.facekomsdk.selfservice.exceptions.SelfServiceException
import com.dorlenia.facekomsdk.selfservice.exceptions.SelfServiceSdkNotInitializedException
import com.dorlenia.facekomsdk.selfservice.models.ConnectionState
import com.dorlenia.facekomsdk.selfservice.models.Customer
import com.dorlenia.facekomsdk.selfservice.models.RegisterResponse
import com.dorlenia.facekomsdk.selfservice.models.RoomClosedResponse
import com.dorlenia.facekomsdk.selfservice.models.RoomInfo
import com.dorlenia.facekomsdk.selfservice.models.Step
import com.dorlenia.facekomsdk.selfservice.models.StepProgress
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.webrtc.PeerConnectionFactory

class RealSelfService(
    internal val context: Context,
    internal val baseUrl: String,
    internal val enableLog: Boolean,
    internal val enableSocketLog: Boolean
) : ServiceLogger(), FaceKomSelfService {
    /**
     * Null until init sets it up and again after disconnect; getSession, logService and the state
     * getters all read it.
     */
    internal var session: ApiClient? = null
    /**
     * ByteArray values are written as Base64 text through the adapter, and the output is
     * pretty-printed.
     */
    internal val gson: Gson = GsonBuilder()
        .registerTypeAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter())
        .setPrettyPrinting()
        .create()

    internal var settings: HandshakeResponse? = null
    /**
     * Its value may be null, so every offer to it uses ?. and is skipped until a channel is set.
     */
    internal val connectedFlag = ValueHolder<ConflatedBroadcastChannel<Boolean>>()
    internal var currentStep: Step? = null
    /**
     * Conflated, so a new collector of listenForConnectionStateChange gets the latest state at
     * once, starting with DISCONNECTED.
     */
    internal val connectionStateChannel = ConflatedBroadcastChannel(ConnectionState.DISCONNECTED)
    internal val errorChannel = ConflatedBroadcastChannel<FaceKomException>()
    /**
     * At most one reconnect loop runs, because launchReconnect cancels this job before it starts a
     * new one.
     */
    private var reconnectJob: Job? = null
    private var roomToken: String = ""
    private var roomData: Any? = null

    /**
     * WebRTC needs PeerConnectionFactory initialized before any peer connection is created; it
     * runs here once per instance, with the internal tracer on.
     */
    init {
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context)
                .setEnableInternalTracer(true)
                .createInitializationOptions()
        )
    }

    private fun getSession() = session ?: throw SelfServiceSdkNotInitializedException()

    /**
     * Logs the call (with its input), runs [block] and logs the response text unless the
     * result is Unit or the text is empty. Failures are logged and rethrown as [FaceKomException].
     */
    private suspend inline fun <T> runLogged(
        name: String,
        input: Any? = null,
        noinline responseFormatter: ((T) -> String?)? = null,
        block: () -> T
    ): T {
        try {
            // A null input gives "skipStep()", a String is used as is, and any other object is
            // logged as JSON, e.g. "callCustomEndpoint:x({...})".
            val inputText = when (input) {
                null -> ""
                is String -> input
                else -> GsonProvider.gson.toJson(input)
            }
            sendToService("$name($inputText)")
            val result = block()
            // Unit results log nothing back. requestCurrentStep's formatter shrinks a whole Step
            // to its type, e.g. "requestCurrentStep() -> 'SOMETYPE'".
            if (result !is Unit) {
                val responseText = responseFormatter?.invoke(result) ?: GsonProvider.gson.toJson(result)
                if (responseText.isNotEmpty()) {
                    sendToService("$name() -> '$responseText'")
                }
            }
            return result
        } catch (e: FaceKomException) {
            sendToService("$name() -> EXCEPTION: ${e.message}")
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure is wrapped, so callers only ever see FaceKomException or
            // cancellation.
            val exception = FaceKomException(e)
            sendToService("$name() -> EXCEPTION: ${exception.message}")
            throw exception
        }
    }

    override val logService: RemoteLogSink?
        get() = session

    override suspend fun init() {
        runLogged<Unit>("init") {
            withContext(Dispatchers.IO) {
                // Works on the IO dispatcher. The listener below reads session with !!, so it
                // depends on ConnectLambda having set session.
                ConnectLambda(this@RealSelfService).invoke(this)
                // The job first waits 1 second and then loops only while the state is
                // RECONNECTING, so it ends without action if the connection is fine.
                launchReconnect()
                session!!.setListener {
                    when (it) {
                        // Marks the room as closing, tells the controllers the link is down,
                        // restarts the retry loop and publishes the state.
                        ConnectionState.RECONNECTING -> {
                            session!!.roomClosing = true
                            connectedFlag.value?.offer(false)
                            launchReconnect()
                            connectionStateChannel.offer(it)
                        }
                        // RECONNECTED is not published. The old room is dropped and started again
                        // with the stored token and data.
                        ConnectionState.RECONNECTED -> {
                            session!!.roomClosing = true
                            session!!.disconnect()
                            startRoom(roomToken, roomData)
                        }
                        else -> {
                            connectionStateChannel.offer(it)
                            // Controllers see true only when the session's current state is
                            // CONNECTED.
                            connectedFlag.value?.offer(connectionState == ConnectionState.CONNECTED)
                        }
                    }
                }
            }
        }
    }

    // While the session is reconnecting, restarts the room; failed attempts are retried after 3 seconds.
    suspend fun launchReconnect() {
        reconnectJob?.cancel()
        reconnectJob = GlobalScope.launch(Dispatchers.IO) {
            delay(1000L)
            // Attempts run 3 seconds apart after a failure: the first at about 1 s, the next at
            // about 4 s plus the first attempt's duration.
            while (isActive && session?.connectionState == ConnectionState.RECONNECTING) {
                try {
                    // Each attempt pushes a SocketReconnectingException to listenForErrors
                    // collectors.
                    errorChannel.offer(FaceKomException(SocketReconnectingException()))
                    session!!.disconnect()
                    session!!.roomClosing = true
                    // After a successful restart the job clears itself and leaves the loop.
                    startRoom(roomToken, roomData)
                    reconnectJob?.cancel()
                    reconnectJob = null
                    return@launch
                } catch (e: Exception) {
                    delay(3000L)
                }
            }
        }
    }

    override suspend fun startRoom(token: String, data: Any?): RoomInfo {
        // Stored before any network call, so a reconnect reuses them even if this start fails.
        roomToken = token
        roomData = data
        val nfcAdapter = NfcAdapter.getDefaultAdapter(context)
        // The device block reports the number of cameras from CameraManager, whether an NFC
        // adapter exists, and whether it is switched on.
        val statusRequest = RegistrationRequest(
            token,
            "2.4.27",
            "${Build.MANUFACTURER} ${Build.MODEL}",
            Build.VERSION.SDK_INT.toString(),
            Locale.getDefault().language,
            DeviceInfo(
                1,
                (context.getSystemService(Context.CAMERA_SERVICE) as CameraManager).cameraIdList.size,
                1,
                nfcAdapter != null,
                nfcAdapter != null && nfcAdapter.isEnabled
            )
        )
        val authRequest = getSession().emit<LogRequest>("selfService:v2:auth", true, statusRequest, true)
        // Remote logging stays on only when the auth reply's log is exactly true; null turns it
        // off.
        getSession().setEnabled(authRequest.log == true)
        sendToService("socket authenticated")
        return runLogged("startRoom") {
            // A null data is replaced by an empty object, so the start event always carries a
            // payload.
            getSession().emit<RoomInfo>("selfService:v2:start", true, data ?: Any(), true)
        }
    }

    @Throws(FaceKomException::class)
    override suspend fun listenForStepEvents(
        abortRoomOnCancel: Boolean,
        cancelOnRoomClosed: Boolean,
        emitSameStepOnReconnect: Boolean
    ): Flow<Step> {
        logMessage("listenForStepEvents(abortRoomOnCancel = $abortRoomOnCancel, cancelOnRoomClosed = $cancelOnRoomClosed)")
        // abortRoomOnCancel is stored on the session before the flow is built.
        getSession().active = abortRoomOnCancel
        return try {
            val currentSession = getSession()
            // The flow is built in the session's coroutine context. Only errors raised while
            // building it are wrapped below, not errors raised while it is collected.
            val stepFlow: Flow<Step> = withContext(currentSession.coroutineContext) {
                currentSession.observeEvents<Step>(
                    cancelOnRoomClosed,
                    emitSameStepOnReconnect
                )
            }
            // currentStep is updated lazily, as each step is collected, not when this method
            // returns.
            stepFlow.map { step ->
                currentStep = step
                step
            }
        } catch (e: Exception) {
            throw FaceKomException(e)
        }
    }

    override fun sendLog(message: String) {
        // Goes to ServiceLogger's app-message path, not through runLogged.
        logAppMessage(message)
    }

    override suspend fun listenForStepProgress(): Flow<StepProgress> {
        // Not wrapped in runLogged, so subscribing leaves no log line and errors are not wrapped.
        return getSession().observeStepProgress(
            "selfService:v2:progressInfo"
        )
    }

    override suspend fun requestCurrentStep(): Step {
        return runLogged("requestCurrentStep", responseFormatter = { step: Step -> "${step.type}" }) {
            val step = getSession().emit<Step>(
                "selfService:v2:getCurrentStep",
                true,
                null,
                true
            )
            // Cached so getCurrentStep can answer later without a network call.
            currentStep = step
            step
        }
    }

    override fun listenForErrors(): Flow<FaceKomException> {
        // Conflated, so a slow collector sees only the latest error, not every one.
        return errorChannel.asFlow()
    }

    override suspend fun register(customer: Customer): RegisterResponse {
        return runLogged("register") {
            getSession().emit<RegisterResponse>("selfService:v2:register", true, customer, true)
        }
    }

    override fun getCurrentStep(): Step {
        // Throws until a step has arrived through listenForStepEvents or requestCurrentStep.
        return currentStep ?: throw FaceKomException(SelfServiceException("Current step not available"))
    }

    override suspend fun skipStep() {
        runLogged<Unit>("skipStep") {
            // emitRaw is used because no reply body is read.
            getSession().emitRaw("selfService:v2:skip", true, null, true)
        }
    }

    override suspend fun getRemainingSeconds(): Int {
        return runLogged("getRemainingSeconds") {
            getSession().emit<TimeRemaining>("selfService:v2:getRemainingSeconds", true, null, true)
                .remainingSeconds
        }
    }

    override fun <T : SelfServiceController> getController(controllerClass: Class<T>, step: Step): T {
        logMessage("getController(${controllerClass.simpleName}, ${step.type})")
        val controller: SelfServiceController
        // Matching is by canonical name, so only the exact interface classes below are accepted;
        // any other class, even an implementation, reaches the error branch.
        val controllerCanonic = controllerClass.canonicalName

        if (controllerCanonic == ConsentController::class.qualifiedName) {
            controller = SelfServiceConsentController(step.type, getSession())

        } else if (controllerCanonic == InputController::class.qualifiedName) {
            controller = SocketInputController(getSession(), step.type)

        } else if (controllerCanonic == NfcController::class.qualifiedName) {
            // bacHash may be null when the step carries no data.
            controller = EmrtdNfcController(getSession(), step.data?.bacHash)

        } else if (controllerCanonic == PhotoVideoController::class.qualifiedName) {
            // The shared flag and error channel let this controller react to changes coming from
            // init's listener.
            controller = PhotoVideoControllerImpl(step.data, getSession(), connectedFlag, errorChannel)

        } else if (controllerCanonic == VideoController::class.qualifiedName) {
            controller = VideoFramer(step.data, getSession(), connectedFlag, errorChannel)
        } else {
            throw FaceKomException(SelfServiceException("Unknown controller class ${controllerClass.simpleName}"))
        }

        @Suppress("UNCHECKED_CAST")
        return controller as T
    }

    override fun getRoomClosedResponse(): RoomClosedResponse? {
        // Null when the session holds no closed response.
        logMessage("getRoomClosedResponse() -> Reason: ${getSession().closedResponse?.reason}")
        return getSession().closedResponse
    }

    override fun listenForConnectionStateChange(): Flow<ConnectionState> {
        return connectionStateChannel.asFlow()
    }

    override val connectionState: ConnectionState
        get() = session?.connectionState ?: ConnectionState.DISCONNECTED

    override val isConnected: Boolean
        get() = session?.connectionState == ConnectionState.CONNECTED

    override val isInitialized: Boolean
        get() = session != null

    override suspend fun disconnect() {
        runLogged<Unit>("disconnect") {
            // The retry job is cancelled first, so no pending attempt runs startRoom after stop.
            // With session null, later calls throw the not-initialized exception.
            reconnectJob?.cancel()
            reconnectJob = null
            session?.stop()
            session = null
        }
    }

    override suspend fun abortRoom() {
        runLogged<Unit>("abortRoom") {
            getSession().emitRaw("selfService:v2:abort", true, null, true)
        }
    }

    override suspend fun callCustomEndpoint(endpoint: String, input: Any?): Any? {
        return runLogged("callCustomEndpoint:$endpoint", input) {
            // The endpoint name is prefixed, e.g. "score" is sent as the event
            // "customization:score", and the reply is returned untyped.
            getSession().emit<Any>("customization:$endpoint", true, input, true)
        }
    }
}
