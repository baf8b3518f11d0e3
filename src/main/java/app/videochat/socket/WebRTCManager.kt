/*
 * Runs one side of a video call over WebRTC with two peer connections: a sender connection that
 * offers the local camera and microphone stream, and a receiver connection that answers an
 * incoming offer and shows the remote media. attachRenderers stores the views and size and calls
 * startLocalMedia, which builds the factory, capturer, tracks and local stream. initialize asks
 * the socket layer to set up the sender, and in that acknowledgement createSenderConnection sends
 * an offer and applies the answer returned in the reply. setRemoteSdp builds the receiver
 * connection, answers the offer through the socket and passes the arriving stream to
 * applyRemoteStream, which signals the state channel. Both connections rely on the factory and
 * constraints made by startLocalMedia, so it must run before the sender acknowledgement or a
 * remote offer arrives.
 */
package app.videochat.socket

import app.logging.printStackIfDebug
import app.sdk.core.rtc.observer.CapturerEvents
import app.sdk.core.rtc.observer.PeerObserver
import app.sdk.core.rtc.observer.SdpObserver
import app.videochat.audio.CallAudioManager
import app.videochat.audio.CallAudioManager.AudioDevice
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.camera.capture.ImageCamera2Capturer
import app.rtc.payload.CallConfig
import app.rtc.payload.OfferData
import app.rtc.payload.WebRTCLog
import app.videochat.socket.api.MediaManager
import app.videochat.socket.api.SocketManager
import com.dorlenia.facekomsdk.videochat.enums.PeerType
import io.socket.client.Ack
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.SoftwareVideoEncoderFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import java.util.Locale
import kotlin.Unit
import kotlin.coroutines.resume

/**
 * Implements MediaManager and also receives audio-device callbacks, since initAudioDevices starts
 * the audio manager with this instance as its listener.
 */
class WebRTCManager(
    private val context: Context,
    private val socketIOManager: SocketManager
    ): MediaManager,CallAudioManager.AudioManagerListener {

    /**
     * Becomes true once startLocalMedia has run and false again at the end of release; the public
     * release() does nothing while it is false.
     */
    private var started: Boolean = false
    /**
     * Starts as front-facing; only setCamFront and a finished camera switch change it, and it
     * decides whether the local view is mirrored.
     */
    private var camFront: Boolean = true
    /**
     * Mute state for the remote audio, kept so that a track arriving later in applyRemoteStream
     * gets the same setting.
     */
    private var audioMuted: Boolean = false
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    /**
     * Capture size used by startLocalMedia; it stays zero until attachRenderers sets it.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    /**
     * Created in startLocalMedia and disposed in release; createPeerConnection returns null while
     * it is null, so no connection can be built before media start or after release.
     */
    private var peerConnectionFactory: PeerConnectionFactory? = null
    private var audioConstraints: MediaConstraints? = null
    /**
     * Asks for audio and video to be received; both createOffer and createAnswer use it, and
     * release clears it.
     */
    private var sdpConstraints: MediaConstraints? = null
    private var videoSource: VideoSource? = null
    private var localVideoTrack: VideoTrack? = null
    private var audioSource: AudioSource? = null
    private var localAudioTrack: AudioTrack? = null
    private var localStream: MediaStream? = null
    private var localView: SurfaceViewRenderer? = null
    private var remoteView: SurfaceViewRenderer? = null
    private var remoteVideoTrack: VideoTrack? = null
    private var remoteAudioTrack: AudioTrack? = null
    private var videoCapturer: CameraVideoCapturer? = null
    /**
     * Sender connection carrying the local stream, built in createSenderConnection.
     */
    private var localPeerConnection: PeerConnection? = null
    /**
     * Receiver connection, built anew for each incoming offer in setRemoteSdp.
     */
    private var remotePeerConnection: PeerConnection? = null
    private var eglBase: EglBase? = null
    /**
     * Receives one Unit each time a remote stream is applied; initialize creates it only when none
     * was supplied through setStateChannel.
     */
    private var broadcastChannel : BroadcastChannel<Unit>? = null
    private var audioManager  : CallAudioManager? = null

    private val tag: String = "WebRTCManager"
    /**
     * Track and stream ids are the tag plus a suffix, for example "WebRTCManagerVIDEO".
     */
    private val videoTrackId = "${tag}VIDEO"
    private val audioTrackId = "${tag}AUDIO"
    private val streamId = "${tag}STREAM"
    /**
     * Each of these four keys is set to "false" as a mandatory audio constraint, asking that echo
     * cancellation, auto gain, high-pass filtering and noise suppression be off for the microphone
     * source.
     */
    private val echoCancellationKey = "googEchoCancellation"
    private val autoGainControlKey = "googAutoGainControl"
    private val highpassFilterKey = "googHighpassFilter"
    private val noiseSuppressionKey = "googNoiseSuppression"
    /**
     * Passed to every RTCConfiguration. It is replaced only when initialize gets a non-null list,
     * and release empties it, so a later call without servers uses an empty list.
     */
    private var iceServers : ArrayList<PeerConnection.IceServer> = arrayListOf()

    /**
     * This tears down all media and also drops the views and the state channel. The socket is
     * closed only when shouldStop is true.
     */
    override suspend fun releaseCall(shouldStop : Boolean) {
        release(true,shouldStop)
    }

    override fun onAudioDeviceChanged(
      selectedAudioDevice: AudioDevice,
      availableAudioDevices: Set<AudioDevice>
    ) {
        // Device changes are only logged here; no routing is changed.
        Log.d("VideoChatSdk", "onAudioDeviceChanged")
    }

    override fun setAudioManager(manager : CallAudioManager?) {
        // The manager set here is the one release stops, unless the main-thread post from
        // initAudioDevices replaces it first.
        audioManager = manager
    }

    override fun initialize(data: CallConfig) {
        // A channel already given through setStateChannel is kept; a new buffered one is made only
        // when none exists.
        if(broadcastChannel == null)
            broadcastChannel =  BroadcastChannel(Channel.BUFFERED)
        // Creating the audio manager is posted to the main thread, so it is not ready when
        // initialize returns.
        initAudioDevices()
        data.iceServers?.iceServers?.let {
            iceServers = it
        }
        // The sender connection is built only when the server acknowledges the init, on whatever
        // thread delivers that ack. By then startLocalMedia must have built the factory and local
        // stream, or createPeerConnection returns null and no offer is sent.
        socketIOManager.sendSenderPeerInit( Ack {
            createSenderConnection()
        })
        // Defaults to unmuted when any link in the room settings chain is null; applyRemoteStream
        // later applies this value to the remote audio.
        audioMuted = data.mRoomData?.roomDataSettings?.muteInfo?.operator ?: false
    }

    override fun setRemoteSdp(sdpString: String) {
        // The incoming string is always treated as an offer.
        val sdp = SessionDescription(SessionDescription.Type.OFFER, sdpString)
        // Each call builds a fresh receiver connection and stores it in remotePeerConnection,
        // replacing any earlier reference.
        remotePeerConnection = createPeerConnection(object : PeerObserver("peerConnection") {
            @Throws(JSONException::class)
            override fun onIceCandidate(iceCandidate: IceCandidate) {
                super.onIceCandidate(iceCandidate)
                socketIOManager.sendWebRtcLog(
                    WebRTCLog(
                        PeerType.RECEIVER,
                        "candidate",
                        "data",
                        "{candidate:${iceCandidateToJson(iceCandidate)}}"
                    )
                )
                // The candidate is added to this same connection and then relayed; once the ICE
                // state is COMPLETED, the result of createCompletedJson is sent instead of the
                // candidate.
                remotePeerConnection?.let { connection ->
                    connection.addIceCandidate(iceCandidate)
                    if (connection.iceConnectionState() == PeerConnection.IceConnectionState.COMPLETED) {
                        socketIOManager.sendReceiverCandidate(createCompletedJson())
                    } else {
                        socketIOManager.sendReceiverCandidate(iceCandidateToJson(iceCandidate))
                    }
                }
            }

            override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState) {
                super.onIceGatheringChange(iceGatheringState)
                socketIOManager.sendWebRtcLog(
                    WebRTCLog(
                        PeerType.RECEIVER,
                        "onIceGatheringStateChange",
                        "iceGatheringState",
                        iceGatheringState.name
                    )
                )
            }

            override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
                super.onSignalingChange(signalingState)
                socketIOManager.sendWebRtcLog(
                    WebRTCLog(
                        PeerType.RECEIVER,
                        "onSignalingStateChange",
                        "signalingState",
                        signalingState.name
                    )
                )
            }

            override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
                super.onIceConnectionChange(iceConnectionState)
                socketIOManager.sendWebRtcLog(
                    WebRTCLog(
                        PeerType.RECEIVER,
                        "onIceConnectionStateChange",
                        "iceConnectionState",
                        iceConnectionState.name
                    )
                )
            }

            // After the arriving stream is logged, its tracks are wired to the remote view and the
            // state channel is signalled.
            override fun onAddStream(mediaStream: MediaStream) {
                super.onAddStream(mediaStream)
                socketIOManager.sendWebRtcLog(
                    WebRTCLog(
                        PeerType.RECEIVER,
                        "onAddStream",
                        "data",
                        mediaStream.toString()
                    )
                )
                applyRemoteStream(mediaStream)
            }
        })
        // When this first remote description succeeds, the private setRemoteSdp overload applies
        // the offer again and produces the answer.
        remotePeerConnection?.let { connection ->
            connection.setRemoteDescription(object : SdpObserver("remoteSetRemoteDesc") {
                override fun onSetSuccess() {
                    super.onSetSuccess()
                    socketIOManager.sendWebRtcLog(
                        WebRTCLog(
                            PeerType.RECEIVER,
                            "setRemoteDescription"
                        )
                    )
                    setRemoteSdp(sdp)
                }

                override fun onSetFailure(message: String) {
                    super.onSetFailure(message)
                    socketIOManager.sendWebRtcLog(
                        WebRTCLog(
                            PeerType.RECEIVER,
                            "setRemoteDescription",
                            "data",
                            message
                        )
                    )
                }
            }, sdp)
        }
    }

    /**
     * Replaces the channel; passing null drops it, and applyRemoteStream then signals nothing.
     */
    override fun setStateChannel(channel:  BroadcastChannel<Unit>?) {
        broadcastChannel = channel
    }

    override fun setMuted(muted:  Boolean) {
        // true disables the remote audio track and so stops playback of the other side; with no
        // remote track yet, only the flag is stored.
        audioMuted = muted
        remoteAudioTrack?.setEnabled(!muted)
    }

    /**
     * Builds the whole local media pipeline. Repeated calls create a new factory, EGL context and
     * capturer each time.
     */
    override fun startLocalMedia():  Boolean {
        // The EGL context is made first because initEglBase posts renderer setup that needs it,
        // and the capture thread below shares it.
        eglBase=initEglBase()
        val options = PeerConnectionFactory.Options()
        // Software codecs are used for both encoding and decoding.
        peerConnectionFactory = PeerConnectionFactory.builder()
            .setOptions(options)
            .setVideoEncoderFactory(SoftwareVideoEncoderFactory())
            .setVideoDecoderFactory(SoftwareVideoDecoderFactory())
            .createPeerConnectionFactory();
        // The handler only receives camera events; createCameraCapturer chooses the device.
        videoCapturer = createCameraCapturer(CapturerEvents("VideoCapturer"))
        audioConstraints = MediaConstraints()
        audioConstraints!!.mandatory.add(MediaConstraints.KeyValuePair(echoCancellationKey, "false"))
        audioConstraints!!.mandatory.add(MediaConstraints.KeyValuePair(autoGainControlKey, "false"))
        audioConstraints!!.mandatory.add(MediaConstraints.KeyValuePair(highpassFilterKey, "false"))
        audioConstraints!!.mandatory.add(MediaConstraints.KeyValuePair(noiseSuppressionKey, "false"))
        sdpConstraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
        }
        // The factory was just assigned, so this block runs and returns true unless the builder
        // yields null, which is the only way to reach the false return below.
        peerConnectionFactory?.let { factory ->
            videoSource = factory.createVideoSource(videoCapturer!!.isScreencast);
            // Frames are adapted to the stored size at 20 fps, matching startCapture below; with
            // attachRenderers' fallback both use 848x480 at 20.
            videoSource?.adaptOutputFormat(videoWidth, videoHeight, 20)
            localVideoTrack = factory.createVideoTrack(videoTrackId, videoSource);
            localVideoTrack?.setEnabled(true)
            audioSource = factory.createAudioSource(audioConstraints)
            localAudioTrack = factory.createAudioTrack(audioTrackId, audioSource)
            // The local preview is a sink of the same track that is sent; localView comes from
            // attachRenderers.
            localVideoTrack?.addSink(localView)
            localStream = factory.createLocalMediaStream(streamId)
            // The stream carries both audio and video; createSenderConnection adds it to the
            // sender connection.
            localStream?.addTrack(localAudioTrack)
            localStream?.addTrack(localVideoTrack)
            // Capture runs on its own thread, named "CaptureThread", with textures in the shared
            // EGL context.
            surfaceTextureHelper =
                SurfaceTextureHelper.create("CaptureThread", eglBase?.eglBaseContext)
            // Frames flow from the capturer into the video source's observer, then to the track,
            // the local view and, once the stream is added, the sender connection.
            videoCapturer?.initialize(surfaceTextureHelper, context, videoSource!!.capturerObserver)
            videoCapturer?.startCapture(videoWidth, videoHeight, 20)
            started = true
            return true
        }
        // started is set on this path too, so a later release() still runs.
        started = true
        return false
    }

    override fun attachRenderers(local: SurfaceViewRenderer, remote: SurfaceViewRenderer, width: Int, height: Int):  Boolean {
        // A zero size falls back to 848x480. These values must be set before startLocalMedia, which
        // uses them for the capture format.
        videoWidth = if(width == 0) 848 else width
        videoHeight = if(height == 0) 480 else height
        localView = local
        remoteView = remote
        // Returns whatever startLocalMedia returns, so attaching again rebuilds the whole media
        // pipeline.
        return startLocalMedia()
    }

    override fun release() {
        // With no started pipeline there is nothing to tear down. Unlike releaseCall, this keeps
        // the views, the state channel and the socket.
        if(started) {
            release(clearViews = false, shouldStop = false)
        }
    }

    /**
     * Only records the camera facing.
     */
    override fun setCamFront(front:  Boolean) {
        camFront = front
    }
    override  fun getAudioManager(): CallAudioManager? {
        return audioManager
    }

    override fun getStateChannel() : BroadcastChannel<Unit>? {
        return broadcastChannel
    }

    override fun isCamFront():  Boolean {
        return camFront
    }

    override suspend fun rotateCamera() {
        // The coroutine resumes when the switch finishes or fails, and at once if there is no
        // capturer; an error leaves the recorded facing unchanged.
        suspendCancellableCoroutine<Unit> { continuation ->
            videoCapturer?.switchCamera(object :
                CameraVideoCapturer.CameraSwitchHandler {
                override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                    setCamFront(isFrontCamera)
                    // A front camera is shown mirrored, a back camera unmirrored.
                    localView?.setMirror(isCamFront())
                    continuation.resume(Unit)
                }
                override fun onCameraSwitchError(error : String?) {
                    continuation.resume(Unit)
                }
            }) ?: continuation.resume(Unit)
        }
    }

    override suspend fun toggleLocalAudioMute(muted: Boolean) {
        // The argument acts as "enabled": true turns the local microphone track on and reports
        // false to setAudioMuted, while false turns it off and reports true.
        socketIOManager.setAudioMuted(! muted)
        localAudioTrack?.setEnabled(muted)
    }

    /* WebRTCManager Helper */

    private fun applyRemoteStream(stream: MediaStream) {
        // A stream with no video or no audio track yields null for the missing track.
        val videoTrack = stream.videoTracks.firstOrNull()
        val audioTrack = stream.audioTracks.firstOrNull()
        try {
            remoteAudioTrack = audioTrack
            // Reapplies the stored mute to the new audio track; for example, after an earlier
            // setMuted(true) the arriving track starts disabled.
            setMuted(audioMuted)
            remoteVideoTrack = videoTrack
            videoTrack?.let { track ->
                track.setEnabled(true)
                track.addSink(remoteView)
            }
            // sendBlocking blocks the calling observer thread while the channel buffer is full.
            broadcastChannel?.sendBlocking(Unit)
        } catch (e: Exception) {
            // Any failure while wiring the tracks is only passed to printStackIfDebug, and the
            // call goes on.
            e.printStackIfDebug()
        }
    }

    /**
     * With one device, that device is used whatever its facing; otherwise the first front-facing
     * name among the first two is used, else the first name. For example, "0" back and "1" front
     * give "1", and two back cameras give "0". An empty list reaches names[0] and throws.
     */
    private fun createCameraCapturer(eventsHandler: CameraVideoCapturer.CameraEventsHandler): CameraVideoCapturer {
        val capturer: CameraVideoCapturer
        val enumerator = Camera2Enumerator(context)
        val names = enumerator.deviceNames
        val devices = if (names.size == 1) {
            names[0]
        } else {
            names.take(2).firstOrNull { enumerator.isFrontFacing(it) }
        }
        val deviceName = devices ?: names[0]
        capturer = ImageCamera2Capturer(context,deviceName,eventsHandler,false)
        return capturer
    }

    private fun createPeerConnection(observer: PeerObserver): PeerConnection? {
        val rtcConfig = PeerConnection.RTCConfiguration(iceServers)
        // TCP candidates are gathered, all media share one transport with RTCP muxed on it,
        // gathering continues after the first pass across every network type, and the certificate
        // uses an ECDSA key.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        rtcConfig.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA

        // Returns null while the factory is absent; callers handle that with let.
        return this.peerConnectionFactory?.createPeerConnection(rtcConfig, observer)
    }

    /**
     * Second stage of answering an offer: set the offer on the receiver, create an answer with
     * sdpConstraints, set it as the local description, then reply over the socket.
     */
    private fun setRemoteSdp(sdp : SessionDescription) {
        remotePeerConnection?.let { connection ->
            connection.setRemoteDescription(object : SdpObserver("localSetRemoteDesc") {
                override fun onSetSuccess() {
                    super.onSetSuccess()
                    socketIOManager.sendWebRtcLog(
                        WebRTCLog(
                            PeerType.RECEIVER,
                            "setRemoteDescription"
                        )
                    )
                    // Answer creation failure is not overridden here, so no reply is sent from
                    // this code in that case.
                    connection.createAnswer(object : SdpObserver("localCreateAnswer") {
                        @Throws(JSONException::class)
                        override fun onCreateSuccess(session: SessionDescription) {
                            super.onCreateSuccess(session)
                            connection.setLocalDescription(object : SdpObserver("localSetLocalDesc") {
                                override fun onSetSuccess() {
                                    super.onSetSuccess()
                                    val data = sessionDescriptionToJson(session).toString()
                                    socketIOManager.sendWebRtcLog(
                                        WebRTCLog(
                                            PeerType.RECEIVER,
                                            "setLocalDescription",
                                            "data",
                                            data
                                        )
                                    )
                                    // On success the reply carries JSONObject.NULL first and the
                                    // answer JSON second; on failure below, the message comes
                                    // first and JSONObject.NULL second.
                                    socketIOManager.replyToReceivingPeer(
                                        JSONObject.NULL, sessionDescriptionToJson(session)
                                    )
                                }

                                override fun onSetFailure(message: String) {
                                    super.onSetFailure(message)
                                    socketIOManager.sendWebRtcLog(
                                        WebRTCLog(
                                            PeerType.RECEIVER,
                                            "setLocalDescription",
                                            "data",
                                            message
                                        )
                                    )
                                    socketIOManager.replyToReceivingPeer(message, JSONObject.NULL)
                                }
                            }, session)
                        }
                    }, sdpConstraints)
                }

                override fun onSetFailure(message: String) {
                    super.onSetFailure(message)
                    socketIOManager.sendWebRtcLog(
                        WebRTCLog(
                            PeerType.RECEIVER,
                            "setRemoteDescription",
                            "data",
                            message
                        )
                    )
                }
            }, sdp)
        }
    }

    /**
     * The factory is disposed last, after the connections, stream, capturer and sources built from
     * it. Capture stops before the capturer is disposed.
     */
    private fun release(clearViews: Boolean, shouldStop: Boolean) {
        // The local stream is taken off the sender before it is disposed; the receiver is closed
        // first and then disposed.
        localStream?.let { localPeerConnection?.removeStream(it) }
        localPeerConnection?.dispose()
        remotePeerConnection?.close()
        remotePeerConnection?.dispose()
        localPeerConnection = null
        remotePeerConnection = null
        // Track references are dropped after the stream that holds them is disposed.
        localStream?.dispose()
        localVideoTrack = null
        remoteVideoTrack = null
        remoteAudioTrack = null
        localAudioTrack = null
        localStream = null
        // Emptied so these servers are not reused; a later initialize must supply new ones.
        iceServers.clear()
        videoCapturer?.stopCapture()
        videoCapturer?.dispose()
        localView?.clearImage()
        remoteView?.clearImage()
        eglBase?.release()
        localView?.release()
        remoteView?.release()
        sdpConstraints = null
        surfaceTextureHelper?.let {
            it.dispose()
            surfaceTextureHelper = null
        }
        eglBase = null
        videoCapturer = null
        videoSource?.dispose()
        videoSource = null
        // Stops the current audio manager, whether it came from setAudioManager or
        // initAudioDevices.
        audioManager?.let {
            it.stop()
            audioManager = null
        }
        audioSource?.dispose()
        audioSource = null
        peerConnectionFactory?.dispose()
        peerConnectionFactory = null
        // Only releaseCall passes true, so after it the views must be attached again and a state
        // channel given again through setStateChannel or initialize.
        if(clearViews) {
            localView = null
            remoteView = null
            broadcastChannel = null
        }
        // Only releaseCall can pass true here.
        if(shouldStop){
            disconnectSocket()
        }
        // With started false, the public release() does nothing until media starts again.
        started = false
    }

    /**
     * Applies the answer returned in the offer acknowledgement to the sender connection; the
     * outcome is only logged.
     */
    private fun setLocalRemoteSdp(sdp: SessionDescription) {
        localPeerConnection?.let { connection ->
            connection.setRemoteDescription(object : SdpObserver("remoteSetRemoteDesc") {
                override fun onSetSuccess() {
                    super.onSetSuccess()
                    socketIOManager.sendWebRtcLog(
                        WebRTCLog(
                            PeerType.SENDER,
                            "setRemoteDescription"
                        )
                    )
                }

                override fun onSetFailure(message: String) {
                    super.onSetFailure(message)
                    socketIOManager.sendWebRtcLog(
                        WebRTCLog(
                            PeerType.SENDER,
                            "setRemoteDescription",
                            "data",
                            message
                        )
                    )
                }
            }, sdp)
        }
    }

    private fun initAudioDevices() {
        // Because of the post, the manager exists only after the main looper runs this block; from
        // then on it reports device changes to onAudioDeviceChanged.
        Handler(Looper.getMainLooper()).post {
            audioManager = CallAudioManager.create(context)
            audioManager?.start(this)
        }
    }

    private fun initEglBase() : EglBase {
        val egl = EglBase.create()
        // Renderer setup is posted to the main thread, so it runs after startLocalMedia returns.
        // The views are read when the post runs, not when it is queued.
        Handler(Looper.getMainLooper()).post {
            localView?.let { renderer ->
                renderer.init(egl.eglBaseContext, null)
                renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
                renderer.setMirror(isCamFront())
                // Places the local preview surface above the remote one.
                renderer.setZOrderMediaOverlay(true)
                renderer.setEnableHardwareScaler(true)
            }
            remoteView?.let { renderer ->
                renderer.init(egl.eglBaseContext, null)
                renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
                renderer.setEnableHardwareScaler(true)
            }
        }
        return egl
    }

    /**
     * Builds the sending side: a new connection, the local stream attached, an offer created, set
     * locally and sent over the socket, and the answer taken from the send acknowledgement.
     */
    private fun createSenderConnection() {
        localPeerConnection = createPeerConnection( object : PeerObserver("senderConnection") {
            @Throws(JSONException::class)
            override fun onIceCandidate(iceCandidate: IceCandidate) {
                super.onIceCandidate(iceCandidate)
                // Each gathered candidate is added to this connection and sent; in the COMPLETED
                // state the result of createCompletedJson goes out instead.
                localPeerConnection?.let { connection ->
                    connection.addIceCandidate(iceCandidate)
                    if (connection.iceConnectionState() == PeerConnection.IceConnectionState.COMPLETED) {
                        socketIOManager.sendSenderCandidate(createCompletedJson())
                    } else {
                        socketIOManager.sendSenderCandidate(iceCandidateToJson(iceCandidate))
                    }
                }
            }

            override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState) {
                super.onIceGatheringChange(iceGatheringState)
                socketIOManager.sendWebRtcLog(
                    WebRTCLog(
                        PeerType.SENDER,
                        "onIceGatheringStateChange",
                        "iceGatheringState",
                        iceGatheringState.name
                    )
                )
            }

            override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
                super.onSignalingChange(signalingState)
                socketIOManager.sendWebRtcLog(
                    WebRTCLog(
                        PeerType.SENDER, "onSignalingStateChange",
                        "signalingState", signalingState.name
                    )
                )
            }

            override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
                super.onIceConnectionChange(iceConnectionState)
                socketIOManager.sendWebRtcLog(
                    WebRTCLog(
                        PeerType.SENDER,
                        "onIceConnectionStateChange",
                        "iceConnectionState",
                        iceConnectionState.name
                    )
                )
            }
        })

        // The stream is removed before it is added, so the connection holds it once.
        localPeerConnection?.let { connection ->
            connection.removeStream(localStream)
            connection.addStream(localStream)
            connection.createOffer(object : SdpObserver("localCreateOffer") {
                @Throws(JSONException::class)
                override fun onCreateSuccess(session: SessionDescription) {
                    super.onCreateSuccess(session)
                    connection.setLocalDescription(object : SdpObserver("localSetLocalDesc") {
                        override fun onSetSuccess() {
                            super.onSetSuccess()
                            socketIOManager.sendWebRtcLog(
                                WebRTCLog(
                                    PeerType.SENDER,
                                    "setLocalDescription"
                                )
                            )
                        }

                        override fun onSetFailure(message: String) {
                            super.onSetFailure(message)
                            socketIOManager.sendWebRtcLog(
                                WebRTCLog(
                                    PeerType.SENDER,
                                    "setLocalDescription",
                                    "data",
                                    message
                                )
                            )
                        }
                    }, session)

                    // The offer is sent right away, without waiting for setLocalDescription to
                    // succeed. In the acknowledgement, a reply is used only when it has exactly
                    // two arguments and the second is a JSONObject; any other shape applies no
                    // answer.
                    socketIOManager.sendOffer(
                        OfferData(session.description, session.type.canonicalForm())
                    ) { args ->
                        if (args != null && args.size == 2) {
                            val response = args[1] as? JSONObject
                            if (response != null) {
                                // The type is uppercased to match the enum names, so "answer"
                                // becomes ANSWER. A missing type defaults to "answer" and a
                                // missing sdp to empty, and an unknown type makes valueOf throw.
                                val answer = SessionDescription(
                                    SessionDescription.Type.valueOf(
                                        response.optString("type", "answer").uppercase(
                                            Locale.getDefault()
                                        )
                                    ),
                                    response.optString("sdp", "")
                                )


                                // The answer is logged before it is applied.
                                socketIOManager.sendWebRtcLog(
                                    WebRTCLog(
                                        PeerType.RECEIVER,
                                        "createAnswer",
                                        "data",
                                        sessionDescriptionToJson(answer).toString()
                                    )
                                )

                                setLocalRemoteSdp(answer)
                            }
                        }
                    }
                }
            }, sdpConstraints)
        }
    }

    /**
     * Releases the socket manager; only release calls this, and only when shouldStop is true.
     */
    private fun disconnectSocket() {
        socketIOManager.release()
    }

    /**
     * Resolves with the next frame rendered in the local view at full scale (1.0), or with null at
     * once when there is no local view.
     */
    override suspend fun captureFrame(): Bitmap? =
        suspendCancellableCoroutine { continuation ->
            if (localView != null) {
                // lateinit lets the listener refer to itself, so it can remove itself.
                lateinit var frame: EglRenderer.FrameListener
                frame = EglRenderer.FrameListener { bitmap ->
                    Handler(Looper.getMainLooper()).post {
                        // Removal is posted to the main thread, while the bitmap is handed to the
                        // continuation right away on the renderer's thread.
                        localView!!.removeFrameListener(frame)
                    }
                    continuation.resume(bitmap)
                }
                localView!!.addFrameListener(frame, 1.0f)
            } else continuation.resume(null)
        }
}
