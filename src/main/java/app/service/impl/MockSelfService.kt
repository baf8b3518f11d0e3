/*
 * Stands in for the face-verification self-service session entirely on the device, with no server.
 * startRoom puts a first or restored step on a buffered channel, listenForStepEvents exposes that
 * channel as a flow, and skipStep moves from an "emrtd" step to a fixed data-confirmation step.
 * Every emitted step is kept in currentStep and saved as JSON in shared preferences so a later
 * startRoom resumes it, while register clears it. init must run before any emit or listen because
 * the step channel is created there.
 */
package app.service.impl

import android.content.Context
import android.content.SharedPreferences
import app.video.capture.MockConsentController
import app.video.capture.MockInputController
import app.video.capture.MockNfcController
import app.video.capture.MockPhotoVideoController
import app.video.capture.VideoControllerImpl
import com.google.gson.Gson
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.selfservice.FaceKomSelfService
import com.dorlenia.facekomsdk.selfservice.controllers.ConsentController
import com.dorlenia.facekomsdk.selfservice.controllers.InputController
import com.dorlenia.facekomsdk.selfservice.controllers.NfcController
import com.dorlenia.facekomsdk.selfservice.controllers.PhotoVideoController
import com.dorlenia.facekomsdk.selfservice.controllers.SelfServiceController
import com.dorlenia.facekomsdk.selfservice.controllers.VideoController
import com.dorlenia.facekomsdk.selfservice.exceptions.SelfServiceException
import com.dorlenia.facekomsdk.selfservice.models.ConnectionState
import com.dorlenia.facekomsdk.selfservice.models.Customer
import com.dorlenia.facekomsdk.selfservice.models.InputField
import com.dorlenia.facekomsdk.selfservice.models.RegisterResponse
import com.dorlenia.facekomsdk.selfservice.models.RoomClosedReason
import com.dorlenia.facekomsdk.selfservice.models.RoomClosedResponse
import com.dorlenia.facekomsdk.selfservice.models.RoomInfo
import com.dorlenia.facekomsdk.selfservice.models.Step
import com.dorlenia.facekomsdk.selfservice.models.StepData
import com.dorlenia.facekomsdk.selfservice.models.StepProgress
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.emptyFlow
import org.webrtc.PeerConnectionFactory
import java.util.UUID

class MockSelfService(private val context: Context) : FaceKomSelfService {
    /**
     * Created only by init(); any emit or listen before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var stepChannel: Channel<Step>
    private val gson = Gson()
    override val isInitialized: Boolean = true
    override val connectionState: ConnectionState = ConnectionState.CONNECTED
    private var currentStep: Step? = null
    /**
     * Conflated, so a subscriber sees only the newest exception; the photo/video and video
     * controllers receive this same channel to report into.
     */
    private val errorChannel = ConflatedBroadcastChannel<Exception>()

    init {
        // Initialize the WebRTC peer connection factory with the internal tracer enabled
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions
                .builder(context)
                .setEnableInternalTracer(true)
                .createInitializationOptions()
        )
    }

    /**
     * Looked up again on each access, but the same file name yields the same store, so emitStep's
     * writes are what startRoom and register later read.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences("facekom_mock", Context.MODE_PRIVATE)

    /**
     * State and persistence are updated before send, which can suspend when the buffer is full, so
     * getCurrentStep already returns the step even if nobody is collecting yet.
     */
    suspend fun emitStep(step: Step) {
        currentStep = step
        preferences.edit().putString("lastStep", gson.toJson(step)).apply()
        stepChannel.send(step)
    }

    override suspend fun init() {
        // BUFFERED gives the default capacity of 64; calling init again replaces the channel,
        // leaving flows taken from the old one unaffected.
        stepChannel = Channel(Channel.BUFFERED)
    }

    override suspend fun abortRoom() {
        // Closing lets the step flow deliver what is still buffered and then complete.
        stepChannel.close()
    }

    override suspend fun callCustomEndpoint(endpoint: String, input: Any?): Any {
        return Any()
    }

    override suspend fun disconnect() {
    }

    override fun <T : SelfServiceController> getController(controllerClass: Class<T>, step: Step): T {
        // Matching is by name string, for example InputController::class.java yields a
        // MockInputController bound to this service and the step's type; the final cast is
        // unchecked.
        return when (controllerClass.canonicalName) {
            ConsentController::class.qualifiedName -> MockConsentController(this, step.type)
            InputController::class.qualifiedName -> MockInputController(this, step.type)
            NfcController::class.qualifiedName -> MockNfcController()
            PhotoVideoController::class.qualifiedName -> MockPhotoVideoController(this, step.type, errorChannel)
            VideoController::class.qualifiedName -> VideoControllerImpl(this, step.type, errorChannel)
            else -> throw IllegalStateException("Unknwon controller class ${controllerClass.simpleName}")
        } as T
    }

    override fun getCurrentStep(): Step {
        // Null until the first emitStep, which happens in startRoom or skipStep.
        return currentStep ?: throw FaceKomException(SelfServiceException("Current step not available yet"))
    }

    override suspend fun getRemainingSeconds(): Int {
        // 5 × 6 × 60 = 1800 seconds, a fixed thirty minutes that never decreases.
        return 5 * 6 * 60
    }

    override fun getRoomClosedResponse(): RoomClosedResponse? {
        return RoomClosedResponse(RoomClosedReason.Finished)
    }

    override val isConnected: Boolean get() {
        return true
    }

    override fun listenForConnectionStateChange(): Flow<ConnectionState> {
        return emptyFlow()
    }

    override fun listenForErrors(): Flow<Exception> {
        // Each call opens its own subscription, which starts with the latest error if one was
        // sent.
        return errorChannel.openSubscription().consumeAsFlow()
    }

    override suspend fun listenForStepEvents(
        abortRoomOnCancel: Boolean,
        cancelOnRoomClosed: Boolean,
        emitSameStepOnReconnect: Boolean,
    ): Flow<Step> {
        // The three flags are ignored; a consumeAsFlow flow may be collected once, and flows from
        // repeated calls share one channel, so each step reaches only one collector.
        return stepChannel.consumeAsFlow()
    }

    override suspend fun listenForStepProgress(): Flow<StepProgress> {
        return emptyFlow()
    }

    override suspend fun register(customer: Customer): RegisterResponse {
        // Dropping the saved step makes the next startRoom begin fresh at "2-factor".
        preferences.edit().remove("lastStep").apply()
        val accessToken = UUID.randomUUID().toString()
        return RegisterResponse(accessToken)
    }

    override suspend fun requestCurrentStep(): Step {
        return currentStep ?: throw FaceKomException(SelfServiceException("Room not started"))
    }

    override fun sendLog(message: String) {
    }

    override suspend fun skipStep() {
        // Only an "emrtd" step advances; for any other or no step this does nothing.
        if (currentStep?.type == "emrtd") {
            val step = Step(
                type = "data-confirmation",
                controllable = true,
                hasUserLeftPage = false,
                data = StepData().apply {
                    // Four required fields; the third is a select offering two options.
                    fields = arrayListOf(
                        InputField("name", "", true, "text", true),
                        InputField("name2", "", true, "text", true),
                        InputField("name3", "", true, "select", true, null, listOf("Select 1", "Select 2")),
                        InputField("name4", "", true, "text", true),
                    )
                },
            )
            emitStep(step)
        }
    }

    override suspend fun startRoom(token: String, data: Any?): RoomInfo {
        // A saved step means a resume; none means a fresh start.
        val lastStep = preferences.getString("lastStep", null)
        if (lastStep == null) {
            val step = Step(
                type = "2-factor",
                controllable = true,
                hasUserLeftPage = false,
                data = null,
            )
            emitStep(step)
            // First RoomInfo argument is true on a fresh start, false on resume; both report 1800
            // seconds.
            return RoomInfo(true, 5 * 6 * 60)
        }

        // The token hands Gson the Step type to rebuild the saved JSON.
        val step = gson.fromJson<Step>(lastStep, StepTypeToken().type)
        emitStep(step)
        return RoomInfo(false, 5 * 6 * 60)
    }
}
