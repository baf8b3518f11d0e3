/*
 * Runs the camera and WebRTC side of a self-service step and sends processed video frames back
 * over the socket. initVideo fetches the peer configuration and stores a new WebRtcManager in the
 * companion's listener. startRecording then runs a framing loop that scales and compresses each
 * free frame to the step's screenshot format and hands it back to that manager. startScreenshots
 * is an alternative: a timed loop that posts compressed frames to the socket. The listener, the
 * cached configuration and the mutex live in the companion, so every instance shares them;
 * stopVideo and stopScreenshots tear down jobs and dispatchers and clear the listener under that
 * one lock.
 */
package app.nfc.emrtd

import app.logging.printStackIfDebug
import com.dorlenia.facekomsdk.common.exceptions.WebRTCNotInitialized
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.receiveOrNull
import kotlinx.coroutines.delay
import org.webrtc.EglBase
import android.content.Context
import android.graphics.Bitmap
import app.api.model.RtcConfig
import app.json.GsonProvider
import app.json.ValueHolder
import app.json.logDebug
import app.log.remote.ServiceLogger
import app.util.MathUtil
import app.webrtc.session.ApiClient
import app.webrtc.session.WebRtcManager
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.selfservice.controllers.VideoController
import com.dorlenia.facekomsdk.selfservice.models.PhotoVideoSize
import com.dorlenia.facekomsdk.selfservice.models.StepData
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.SurfaceViewRenderer
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * stepData may be null, and then no frames or screenshots are taken; stopVideoChannel's current
 * channel receives true once stopVideo has finished its teardown; errorChannel receives errors
 * reported by the WebRTC manager.
 */
open class VideoFramer(
    private val stepData: StepData?,
    internal val socket: ApiClient,
    private val stopVideoChannel: ValueHolder<ConflatedBroadcastChannel<Boolean>>,
    internal val errorChannel: SendChannel<FaceKomException>
) : SocketControllerBase(socket), VideoController {
    /**
     * Non-null from the moment startRecording launches the loop until stopVideo clears it, which
     * is what blocks a second loop.
     */
    private var videoFramingLoop: Job? = null
    /**
     * The latest per-frame process-and-send job; the framing loop checks it to drop frames while
     * one is still being handled.
     */
    private var frameJob: Job? = null
    /**
     * Single-thread executor created by startRecording; stopVideo closes it, which shuts its
     * thread down.
     */
    private var framingDispatcher: ExecutorCoroutineDispatcher? = null
    /**
     * Executor used by the interval screenshot path; startScreenshots replaces it on each call and
     * stopScreenshots closes it.
     */
    private var dispatcher: ExecutorCoroutineDispatcher? = null
    /**
     * Broadcast channel that StopFramingAction waits on; stopVideo removes it with
     * getAndSet(null), so only one caller sends to it and closes it.
     */
    internal var channel = AtomicReference<ConflatedBroadcastChannel<Boolean>?>()
    /**
     * Job of the interval screenshot loop started by startScreenshots.
     */
    internal var ioJob: Job? = null
    /**
     * Cancelled and cleared by stopScreenshots together with ioJob.
     */
    private var mainJob: Job? = null

    /**
     * Goes through getVideoConfig, so it uses the same cached configuration and the same logging.
     */
    private suspend fun fetchVideoConfig(): RtcConfig = getVideoConfig()

    /** Runs the interval screenshots on [dispatcher]. */
    private fun launchCoroutine(context: CoroutineContext): Job =
        CoroutineScope(context + dispatcher!!).launch { startMeasuringScreenQuality(this) }

    /**
     * Builds the session manager on Dispatchers.Default and publishes it as the shared listener;
     * callers need this before startRecording or startScreenshots can do anything.
     */
    override suspend fun initVideo(
        context: Context,
        localVideoView: SurfaceViewRenderer,
        withFrontCamera: Boolean,
        muted: Boolean,
        torch: Boolean,
        photoVideoSize: PhotoVideoSize
    ) {
        withContext(Dispatchers.Default) {
            try {
                ServiceLogger.forwardLog(this@VideoFramer, "initVideo()")

                // After the first successful request the configuration comes from the companion
                // cache, so only the first call reaches the socket.
                val config = getVideoConfig()

                // Create client & start video
                listener = WebRtcManager(
                    context = context,
                    config = config,
                    api = socket,
                    localView = localVideoView,
                    isFrontCamera = withFrontCamera,
                    isMicrophoneEnabled = !muted,
                    isTorchEnabled = torch,
                    photoVideoSize = photoVideoSize,
                    onStart = {
                        logDebug("initVideo() -> start")
                    },
                    onError = { error ->
                        errorChannel.offer(FaceKomException(error))
                    },
                    onLog = { msg ->
                        logDebug(msg)
                    }
                )

                ServiceLogger.forwardLog(this@VideoFramer, "initVideo() -> done")
            } catch (ex: FaceKomException) {
                ServiceLogger.forwardLog(this@VideoFramer, "initVideo() -> EXCEPTION: " + ex.message)
                throw ex
            } catch (ex: Exception) {
                // Other failures are wrapped, so callers only ever see the SDK exception type,
                // logged once either way.
                val sdkError = FaceKomException(ex)
                ServiceLogger.forwardLog(this@VideoFramer, "initVideo() -> EXCEPTION: " + sdkError.message)
                throw sdkError
            }
        }
    }

    /**
     * Creates and at once disposes a capturer for the first camera facing the requested way, on
     * the main thread; if no camera faces that way, it returns without doing anything.
     */
    override suspend fun waitForCameraAvailability(context: Context, frontCamera: Boolean) {
        val name = "waitForCameraAvailability"
        try {
            ServiceLogger.forwardLog(this, "$name()")
            withContext(Dispatchers.Main) {
                // Camera2 is used where the device supports it; otherwise Camera1, with true
                // asking for texture capture.
                val cameraEnumerator = when (Camera2Enumerator.isSupported(context)) {
                    true -> Camera2Enumerator(context)
                    false -> Camera1Enumerator(true)
                }
                val cameraName = cameraEnumerator.deviceNames.firstOrNull { if (frontCamera) cameraEnumerator.isFrontFacing(it) else cameraEnumerator.isBackFacing(it) }
                if (cameraName != null) cameraEnumerator.createCapturer(cameraName, null)?.dispose()
            }
        } catch (ex: FaceKomException) {
            ServiceLogger.forwardLog(this, "$name() -> EXCEPTION: " + ex.message)
            throw ex
        } catch (ex: Exception) {
            val sdkError = FaceKomException(ex)
            ServiceLogger.forwardLog(this, "$name() -> EXCEPTION: " + sdkError.message)
            throw sdkError
        }
    }

    override suspend fun startRecording() {
        withContext(Dispatchers.Main) {
            // Only one framing loop runs, so repeated calls do nothing until stopVideo clears it.
            // Screenshots are only taken when the step defines both interval and format.
            if (videoFramingLoop == null && stepData?.screenshotIntervalMs != null && stepData?.screenshotFormat != null) {
                // Owned by the loop until stopVideo closes it.
                val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
                framingDispatcher = dispatcher
                videoFramingLoop = launchFramingLoop(dispatcher)
            }
        }
    }

    override suspend fun stopVideo() {
        // This returns before teardown finishes, and completion is signalled through
        // stopVideoChannel. Only the manager running now is stopped: the next step's initVideo may
        // store its own before this runs.
        val manager = listener
        // GlobalScope keeps the teardown independent of the caller's scope, so it still runs if
        // the caller is cancelled.
        GlobalScope.launch {
            ServiceLogger.forwardLog(this@VideoFramer, "stopVideo()")

            // The loop is cancelled before its dispatcher is closed, so its coroutines are not
            // left running on a closed executor.
            videoFramingLoop?.cancel()
            videoFramingLoop = null
            framingDispatcher?.close()
            framingDispatcher = null

            // The shared mutex keeps the stop from interleaving with setTorch, startScreenshots or
            // stopScreenshots.
            mutex.withLock {
                manager?.let {
                    if (it.isStreamingVideo) {
                        it.stop()
                    }
                }
                // The identity check leaves a manager stored by a newer initVideo untouched.
                if (listener === manager) listener = null
            }
            // Sending on a ConflatedBroadcastChannel does not suspend; the value replaces any
            // earlier one.
            stopVideoChannel.value?.send(true)
            // A subscriber in StopFramingAction receives this true; because the channel was
            // already taken, that action finds null and does not call stopVideo again.
            channel.getAndSet(null)?.let {
                it.send(true)
                it.close()
                channel.set(null)
            }
        }
    }

    override suspend fun switchCamera() {
        // Does nothing when there is no listener.
        withContext(Dispatchers.Main) { listener?.switchCamera() }
    }

    override suspend fun setTorch(enabled: Boolean) {
        withContext(Dispatchers.Main) {
            // Under the mutex, so the torch is never set on a manager that stopVideo is stopping
            // at that moment.
            mutex.withLock {
                listener?.setTorch(enabled)
            }
        }
    }

    private fun launchFramingLoop(coroutineContext: CoroutineContext): Job {
        val newScope = CoroutineScope(coroutineContext)
        // Dispatchers.IO overrides the dispatcher passed in, so the loop body runs on IO threads,
        // while the scope still carries the given context.
        return newScope.launch(Dispatchers.IO) {
            // With no manager the job ends at once, but videoFramingLoop stays set, so
            // startRecording does not relaunch until stopVideo clears it.
            val manager = listener ?: return@launch
            // Checked on each pass; the loop ends once the manager stops streaming.
            while (manager.isStreamingVideo) {
                val bitmap = manager.waitForVideoFrame() ?: continue // Null during camera switch
                // A new frame is only taken while the previous one is no longer being processed
                if (frameJob?.isActive != true) {
                    // Launched as a child of the loop, so cancelling the loop also cancels a frame
                    // still in progress.
                    frameJob = launch { manager.sendVideoFrame(processFrame(bitmap)) }
                }
            }
        }
    }

    /**
     * Requests the peer configuration once and caches it in the companion for every instance; if
     * the request gives null, the !! below throws and it is wrapped like any other failure.
     */
    suspend fun getVideoConfig(): RtcConfig {
        val name = "getVideoConfig"
        // The config itself is not written to the log
        val describeConfig: (RtcConfig) -> String? = { "***" }
        try {
            ServiceLogger.forwardLog(this, "$name()")
            if (videoConfig == null) {
                videoConfig = socket.request<RtcConfig>("selfService:v2:video:peer:getConfig", true, null, true)
            }
            val config = videoConfig!!
            // The Gson serialisation is used only when describeConfig returns null.
            val responseText = describeConfig(config) ?: GsonProvider.gson.toJson(config)
            if (responseText.isNotEmpty()) {
                ServiceLogger.forwardLog(this, "$name() -> '$responseText'")
            }
            return config
        } catch (ex: FaceKomException) {
            ServiceLogger.forwardLog(this, "$name() -> EXCEPTION: " + ex.message)
            throw ex
        } catch (ex: Exception) {
            val sdkError = FaceKomException(ex)
            ServiceLogger.forwardLog(this, "$name() -> EXCEPTION: " + sdkError.message)
            throw sdkError
        }
    }

    /**
     * An already narrow enough frame is returned as the same object; filter=false scales without
     * bilinear filtering.
     */
    private fun scaleToMaxWidth(source: Bitmap, maxWidth: Int): Bitmap {
        if (source.width <= maxWidth) {
            return source
        }
        // Width becomes maxWidth and height keeps the aspect ratio: a 1920x1080 frame with
        // maxWidth 720 gives 720x405.
        val targetHeight = (maxWidth * (source.height.toDouble() / source.width)).toInt()
        val bitmap = Bitmap.createScaledBitmap(source, maxWidth, targetHeight, false)
        return bitmap
    }

    suspend fun processFrame(bitmap: Bitmap): ByteArray {
        logDebug("Hologram: processFrame")
        return withContext(Dispatchers.Default) {
            // Needs stepData and its screenshotFormat to be non-null; otherwise the !! throws.
            val scaledBitmap = scaleToMaxWidth(bitmap, stepData!!.screenshotFormat!!.maxWidth)
            return@withContext ByteArrayOutputStream().use {
                // The match is exact and case-sensitive, so "PNG" or any other type is written as
                // JPEG.
                if (stepData.screenshotFormat!!.type == "png") {
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored*/, it)
                } else {
                    // The format's quality is a fraction: 0.85 gives 85, and results outside
                    // 0..100 are limited to that range.
                    val quality = MathUtil.clampInt((stepData.screenshotFormat.quality * 100).toInt(), 0, 100)
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)
                }
                // use closes the stream after the bytes are copied out.
                it.toByteArray()
            }
        }
    }

    /**
     * Starts the timed loop with async on dispatcher inside the given scope and returns without
     * awaiting it. On each tick it grabs the current frame, compresses it and posts it in a
     * separate child, so a slow upload does not delay the next tick.
     */
    suspend fun startMeasuringScreenQuality(scope: CoroutineScope) {
        scope.async(dispatcher!!) {
            try {
                val data = stepData!!
                callWithLog("Start video framing: interval ${data.screenshotIntervalMs} ")
                while (true) {
                    // The delay comes first: with an interval of 2000 ms the first screenshot is
                    // taken about 2 s after start.
                    delay(stepData!!.screenshotIntervalMs!!)
                    try {
                        callWithLog("imageFrame: get")
                        // A tick with no listener or no frame is skipped.
                        listener?.getCurrentFrame()?.let {frameBitmap ->
                            val bytes = processFrame(frameBitmap)
                            callWithLog("imageFrame: processed: ${bytes.size}")
                            // Upload failures are caught here, so they never stop the loop.
                            launch(dispatcher!!) {
                                try {
                                    callWithLog("imageFrame: send ${bytes.size}")
                                    socket.postBytes(
                                        "selfService:v2:hologram:screenshot",
                                        true,
                                        bytes,
                                        true
                                    )
                                } catch (e: Exception) {
                                    e.printStackIfDebug()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failed tick is logged and the loop goes on to the next interval.
                        callWithLog("imageFrame: EXCEPTION ${e.message}")
                        e.printStackIfDebug()
                    }
                }
            } catch (ce: CancellationException) {
                // cancellation ends the framing loop
            } catch (e: Exception) {
                e.printStackIfDebug()
                return@async
            }
            // Reached only when the loop ends by cancellation, which kotlinx.coroutines signals on
            // the JVM with java.util.concurrent.CancellationException; other failures return
            // before this line.
            callWithLog("Video framing stopped")
        }
    }

    /**
     * Logs through the current listener, so nothing is logged when there is none.
     */
    private suspend fun callWithLog(log: String) {
        listener?.callWithLog("       . [EMRTD] VideoFramer :  $log")
    }
    /**
     * Holds the inputs for starting a session; its inner actions use the enclosing framer's
     * socket, errorChannel, channel and the shared listener.
     */
    inner class InitVideoAction(
        private val localView: SurfaceViewRenderer,
        private val frontCam: Boolean,
        private val state: RtcConfig,
        private val scope: CoroutineScope,
        private val context: Context,
        private val eglBase: EglBase
    ) {

        inner class StartSessionAction {
            suspend fun run() {
                val manager = WebRtcManager(
                    state,
                    socket,
                    errorChannel,
                    scope
                )
                // The manager becomes the listener only after startLocalVideo returns, so a throw
                // here leaves the previous listener in place.
                manager.startLocalVideo(
                    localView,
                    frontCam,
                    context,
                    eglBase
                )
                listener = manager
            }
        }

        /**
         * Closes any earlier channel, installs a fresh one and suspends until its first value
         * arrives.
         */
        inner class StopFramingAction {
            suspend fun run() {
                try {
                    channel.get()?.close()
                    channel.set(ConflatedBroadcastChannel())
                    // receiveOrNull gives null if the channel is closed without a value, and then
                    // nothing is stopped.
                    if (channel.get()!!.openSubscription().receiveOrNull() == true) {
                        val oldChannel = channel.getAndSet(null)
                        oldChannel?.close()
                        // stopVideo is called only if this action took the channel itself, not
                        // when stopVideo took it first.
                        if (oldChannel != null) stopVideo()
                    }
                } catch (e: Exception) {
                    e.printStackIfDebug()
                }
            }
        }
    }
    /**
     * Gson TypeToken subclass that keeps RtcConfig as the captured generic type.
     */
    class ResponseTypeToken: TypeToken<RtcConfig>()
    /**
     * Interval screenshots (the step's screenshotIntervalMs) instead of the framing loop.
     */
    internal suspend fun startScreenshots() {
        try {
            ServiceLogger.forwardLog(this, "startRecording()")

            mutex.withLock {
                // Thrown inside the try, so it is logged like other failures, and wrapped unless
                // it is already the SDK exception type.
                if (listener == null) throw WebRTCNotInitialized()

                // Fetched while the mutex is held, so stopVideo, setTorch and stopScreenshots wait
                // until the new job is in place.
                val response = fetchVideoConfig()
                // hand the received configuration to the listener, if there is one
                listener?.applyPeerConfig(config = response.config)
                // screenshots are only taken when the step defines both interval and format
                if (stepData?.screenshotIntervalMs != null && stepData?.screenshotFormat != null) {
                    // stop the previous screenshot job and its thread
                    ioJob?.cancel()
                    // Closing the old executor ends the thread of the cancelled job.
                    dispatcher?.close()
                    // run the new job on a fresh single-thread dispatcher
                    dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
                    // coroutineContext is the caller's, so the screenshot job becomes a child of
                    // the calling coroutine and is cancelled with it.
                    ioJob = launchCoroutine(context = coroutineContext)
                }
            }
        } catch (e: FaceKomException) {
            ServiceLogger.forwardLog(this, "startRecording() -> EXCEPTION: " + e.message)
            throw e
        } catch (e: Exception) {
            val wrapped = FaceKomException(e)
            ServiceLogger.forwardLog(this, "startRecording() -> EXCEPTION: " + wrapped.message)
            throw wrapped
        }
    }

    internal suspend fun stopScreenshots() {
        mutex.withLock {
            // Returning inside withLock still releases the mutex.
            if (listener == null) return

            try {
                ServiceLogger.forwardLog(this, "stopVideo()")

                try {
                    // stop both recording jobs if running
                    mainJob?.cancel()
                    mainJob = null
                    ioJob?.cancel()
                    ioJob = null
                    // end the separate thread
                    dispatcher?.close()
                    dispatcher = null
                } catch (e: Exception) {
                    e.printStackIfDebug()
                }

                // release the listener on the main thread
                withContext(Dispatchers.Main) {
                    listener?.stop()
                    listener = null
                }
            } catch (e: FaceKomException) {
                ServiceLogger.forwardLog(this, "stopVideo() -> EXCEPTION: " + e.message)
                throw e
            } catch (e: Exception) {
                val wrapped = FaceKomException(e)
                ServiceLogger.forwardLog(this, "stopVideo() -> EXCEPTION: " + wrapped.message)
                throw wrapped
            }
        }
    }

    /**
     * Shared by all instances: the cached configuration, the current session manager and the lock
     * guarding it.
     */
    companion object {
        /**
         * Stays set once fetched; getVideoConfig only requests it when it is null.
         */
        private var videoConfig: RtcConfig? = null
        /**
         * Current session manager, set by initVideo or StartSessionAction, cleared by stopVideo or
         * stopScreenshots, and read by the top-level webRtcManager.
         */
        var listener: WebRtcManager? = null

        /**
         * One lock for all instances, held around every start and stop of the shared listener.
         */
        public var mutex = Mutex()
        private val emptyStringLambda: (RtcConfig) -> String = { "" }
    }
}

/** The running session's manager (the shared listener of [VideoFramer]). */
val webRtcManager: WebRtcManager?
    get() = VideoFramer.listener
