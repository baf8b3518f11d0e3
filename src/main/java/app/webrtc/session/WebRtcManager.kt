package app.webrtc.session

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.api.model.CandidateEnvelope
import app.api.model.RtcConfig
import app.api.model.SdpEnvelope
import app.api.model.SdpPayload
import app.camera.capture.ImageCamera2Capturer
import app.camera.capture.CaptureImageSuspend
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.selfservice.models.PhotoVideoSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.SoftwareVideoEncoderFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.DataChannel
import android.hardware.camera2.CameraDevice
import kotlin.coroutines.resume

/**
 * The self-service video session: local camera (and microphone) into one peer connection whose
 * offer and ICE candidates go to the server over the socket; also hands out preview frames and
 * stills, and sends screenshots.
 *
 * Signalling: "selfService:v2:video:peer:offer" with {jsep:{sdp,type}} answers {type,sdp};
 * "selfService:v2:video:peer:candidate" with {candidate:{candidate,sdpMid,sdpMLineIndex}}.
 */
class WebRtcManager(
    private var context: Context?,
    private var config: RtcConfig,
    private val api: ApiClient?,
    private var localView: SurfaceViewRenderer?,
    private var isFrontCamera: Boolean,
    private val isMicrophoneEnabled: Boolean = true,
    private var isTorchEnabled: Boolean = false,
    private val photoVideoSize: PhotoVideoSize = PhotoVideoSize(),
    private val onStart: () -> Unit = {},
    private val onError: (String) -> Unit = {},
    private val onLog: (String) -> Unit = {},
) {
    /** The form the framing loop of another SDK version builds: started later by [startLocalVideo]. */
    constructor(
        state: RtcConfig,
        socket: ApiClient,
        errorChannel: SendChannel<FaceKomException>,
        scope: CoroutineScope
    ) : this(
        context = null,
        config = state,
        api = socket,
        localView = null,
        isFrontCamera = true,
        onError = { error -> errorChannel.offer(FaceKomException(error)) }
    )

    /** The form the mock controller uses: local video only when [api] is null; started by startLocalVideo. */
    constructor(
        context: Context,
        api: ApiClient?,
        errorChannel: SendChannel<in Exception>,
        isFrontCamera: Boolean
    ) : this(
        context = context,
        config = RtcConfig(RtcConfig.IceConfig()),
        api = api,
        localView = null,
        isFrontCamera = isFrontCamera,
        onError = { error -> errorChannel.offer(FaceKomException(error)) }
    )

    private var muted = !isMicrophoneEnabled

    /** Starts the local video on [localView] (the mock controller's form). */
    fun startLocalVideo(localView: SurfaceViewRenderer, muted: Boolean, torch: Boolean, size: PhotoVideoSize) {
        this.localView = localView
        this.muted = muted
        this.isTorchEnabled = torch
        this.videoSize = size
        start(context ?: localView.context, localView, null)
    }

    private var videoSize: PhotoVideoSize = photoVideoSize

    private var eglBase: EglBase? = null
    private var factory: PeerConnectionFactory? = null
    private var capturer: ImageCamera2Capturer? = null
    private var textureHelper: SurfaceTextureHelper? = null
    private var videoSource: VideoSource? = null
    private var videoTrack: VideoTrack? = null
    private var audioSource: AudioSource? = null
    private var audioTrack: AudioTrack? = null
    private var peerConnection: PeerConnection? = null
    private var localStream: MediaStream? = null
    private var ownsEgl: Boolean = false

    @Volatile
    var isStreamingVideo: Boolean = false
        private set

    init {
        val ctx = context
        val view = localView
        if (ctx != null && view != null) {
            start(ctx, view, null)
        }
    }

    /** Starts the local video on [localView] (the 4-argument form). */
    fun startLocalVideo(localView: SurfaceViewRenderer, frontCam: Boolean, context: Context, eglBase: EglBase) {
        this.localView = localView
        this.isFrontCamera = frontCam
        this.context = context
        start(context, localView, eglBase)
    }

    private fun start(context: Context, view: SurfaceViewRenderer, sharedEgl: EglBase?) {
        try {
            val egl = sharedEgl ?: EglBase.create()
            eglBase = egl
            ownsEgl = sharedEgl == null
            view.init(egl.eglBaseContext, null)
            view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
            view.setMirror(isFrontCamera)
            val pcFactory = PeerConnectionFactory.builder()
                .setOptions(PeerConnectionFactory.Options())
                .setVideoEncoderFactory(SoftwareVideoEncoderFactory())
                .setVideoDecoderFactory(SoftwareVideoDecoderFactory())
                .createPeerConnectionFactory()
            factory = pcFactory
            val source = pcFactory.createVideoSource(false)
            videoSource = source
            val track = pcFactory.createVideoTrack("ARDAMSv0", source)
            track.addSink(view)
            videoTrack = track
            val stream = pcFactory.createLocalMediaStream("ARDAMS")
            localStream = stream
            stream.addTrack(track)
            if (!muted) {
                val aSource = pcFactory.createAudioSource(MediaConstraints())
                audioSource = aSource
                audioTrack = pcFactory.createAudioTrack("ARDAMSa0", aSource).also { stream.addTrack(it) }
            }
            val cameraName = pickCamera(context, isFrontCamera)
                ?: throw FaceKomException("No ${if (isFrontCamera) "front" else "back"} camera")
            val helper = SurfaceTextureHelper.create("CaptureThread", egl.eglBaseContext)
            textureHelper = helper
            val cam = ImageCamera2Capturer(context, cameraName, null, isFrontCamera)
            cam.initialize(helper, context, source.capturerObserver)
            cam.startCapture(videoSize.videoMaxWidth, videoSize.videoMaxHeight, 30)
            capturer = cam
            isStreamingVideo = true
            if (api != null) createPeer(pcFactory, stream, api)
            if (isTorchEnabled) setTorch(true)
            onStart()
        } catch (e: Exception) {
            onError(e.message ?: e.toString())
            throw e
        }
    }

    private fun pickCamera(context: Context, front: Boolean): String? {
        val enumerator = Camera2Enumerator(context)
        val names = enumerator.deviceNames
        return names.firstOrNull { if (front) enumerator.isFrontFacing(it) else enumerator.isBackFacing(it) }
            ?: names.firstOrNull()
    }

    private fun createPeer(pcFactory: PeerConnectionFactory, stream: MediaStream, api: ApiClient) {
        val iceServers = config.config.iceServers.map { server ->
            PeerConnection.IceServer.builder(server.url)
                .setUsername(server.username ?: "")
                .setPassword(server.credential ?: "")
                .createIceServer()
        }
        val rtcConfig = PeerConnection.RTCConfiguration(iceServers)
        val connection = pcFactory.createPeerConnection(rtcConfig, object : PeerConnection.Observer {
            override fun onSignalingChange(newState: PeerConnection.SignalingState) = onLog("signaling: $newState")
            override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
                onLog("ice connection: $newState")
                if (newState == PeerConnection.IceConnectionState.FAILED) onError("ICE connection failed")
            }
            override fun onIceConnectionReceivingChange(receiving: Boolean) {}
            override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) = onLog("ice gathering: $newState")
            override fun onIceCandidate(candidate: IceCandidate) {
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        api.sendWithoutAck(
                            "selfService:v2:video:peer:candidate",
                            CandidateEnvelope(CandidateEnvelope.IceCandidate(candidate.sdp, candidate.sdpMid, candidate.sdpMLineIndex))
                        )
                    } catch (e: Exception) {
                        onLog("candidate not sent: ${e.message}")
                    }
                }
            }
            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
            override fun onAddStream(stream: MediaStream) {}
            override fun onRemoveStream(stream: MediaStream) {}
            override fun onDataChannel(dataChannel: DataChannel) {}
            override fun onRenegotiationNeeded() {}
        }) ?: return
        connection.addStream(stream)
        peerConnection = connection
        connection.createOffer(object : SdpAdapter() {
            override fun onCreateSuccess(sdp: SessionDescription) {
                connection.setLocalDescription(SdpAdapter(), sdp)
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        val answer = api.emit<SdpPayload>(
                            "selfService:v2:video:peer:offer", true,
                            SdpEnvelope(SdpEnvelope.SessionDescription(sdp.description, sdp.type.canonicalForm())), true
                        )
                        connection.setRemoteDescription(
                            SdpAdapter(),
                            SessionDescription(SessionDescription.Type.fromCanonicalForm(answer.type.ifEmpty { "answer" }), answer.sdp)
                        )
                    } catch (e: Exception) {
                        onError(e.message ?: e.toString())
                    }
                }
            }
            override fun onCreateFailure(error: String) = onError(error)
        }, MediaConstraints())
    }

    /** Applies a new ICE configuration (used by the next peer connection). */
    fun applyPeerConfig(config: RtcConfig.IceConfig) {
        this.config = RtcConfig(config)
    }

    suspend fun switchCamera() {
        val cam = capturer ?: return
        suspendCancellableCoroutine<Unit> { continuation ->
            cam.switchCamera(object : org.webrtc.CameraVideoCapturer.CameraSwitchHandler {
                override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                    this@WebRtcManager.isFrontCamera = isFrontCamera
                    localView?.setMirror(isFrontCamera)
                    if (continuation.isActive) continuation.resume(Unit)
                }
                override fun onCameraSwitchError(errorDescription: String?) {
                    onError(errorDescription ?: "camera switch failed")
                    if (continuation.isActive) continuation.resume(Unit)
                }
            })
        }
    }

    fun setTorch(enabled: Boolean) {
        isTorchEnabled = enabled
        capturer?.imageSession?.setFlashMode(enabled)
    }

    /** Turns the local video track (what the server sees) on or off. */
    fun setVideoEnabled(enabled: Boolean) {
        videoTrack?.setEnabled(enabled)
    }

    /** The next frame shown on the local view, or null when none comes within a second. */
    suspend fun waitForVideoFrame(): Bitmap? = withTimeoutOrNull(1000L) { nextVideoFrame() }

    /** The next frame shown on the local view while the video streams (null when it does not). */
    private suspend fun nextVideoFrame(): Bitmap? {
        val view = localView ?: return null
        if (!isStreamingVideo) return null
        return suspendCancellableCoroutine<Bitmap?> { continuation ->
            lateinit var listener: EglRenderer.FrameListener
            listener = EglRenderer.FrameListener { bitmap ->
                Handler(Looper.getMainLooper()).post { view.removeFrameListener(listener) }
                if (continuation.isActive) continuation.resume(bitmap)
            }
            view.addFrameListener(listener, 1.0f)
            continuation.invokeOnCancellation { view.removeFrameListener(listener) }
        }
    }

    /**
     * A still: taken by the camera session when it can (JPEG through its image reader), else the
     * next preview frame (the camera streams while the step shows it).
     */
    suspend fun getCurrentFrame(): Bitmap? {
        val session = capturer?.imageSession
        if (session?.mImageReader != null && session.cameraDevice != null && session.captureSession != null) {
            try {
                val reader = CaptureImageSuspend(session, CameraDevice.TEMPLATE_STILL_CAPTURE).captureImage()
                reader.acquireLatestImage()?.use { image ->
                    val buffer = image.planes[0].buffer
                    val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
                    android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { return it }
                }
            } catch (e: Exception) {
                onLog("still capture failed: ${e.message}")
            }
        }
        return nextVideoFrame()
    }

    /** Sends an encoded frame as the step's screenshot. */
    suspend fun sendVideoFrame(bytes: ByteArray) {
        api?.send("selfService:v2:hologram:screenshot", true, bytes, true)
    }

    suspend fun callWithLog(message: String) {
        onLog(message)
        api?.writeLog(message)
    }

    fun stop() {
        isStreamingVideo = false
        try {
            capturer?.stopCapture()
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        capturer?.dispose()
        capturer = null
        peerConnection?.close()
        peerConnection?.dispose() ?: localStream?.dispose()
        peerConnection = null
        localStream = null
        videoSource?.dispose()
        videoSource = null
        audioSource?.dispose()
        audioSource = null
        videoTrack = null
        audioTrack = null
        textureHelper?.dispose()
        textureHelper = null
        localView?.release()
        if (ownsEgl) eglBase?.release()
        eglBase = null
        factory?.dispose()
        factory = null
    }

    fun destroy() = stop()

    private open class SdpAdapter : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) {}
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String) {}
        override fun onSetFailure(error: String) {}
    }
}
