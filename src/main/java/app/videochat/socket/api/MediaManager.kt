package app.videochat.socket.api

import android.graphics.Bitmap
import app.rtc.payload.CallConfig
import app.videochat.audio.CallAudioManager
import kotlinx.coroutines.channels.BroadcastChannel
import org.webrtc.SurfaceViewRenderer

/**
 *  Responsible for managing Cameras
 */
interface MediaManager {

    /**
     * Initialize the WebRTC media
     *
     * @param connectionConfig Connection configuration
     */
    fun initialize(connectionConfig: CallConfig)

    /**
     * Attaches the local and remote renderers
     */
    fun attachRenderers(localView: SurfaceViewRenderer, remoteView: SurfaceViewRenderer, maxWidth: Int, maxHeight: Int): Boolean

    /**
     * Frees resources
     */
    fun release()

    /***********************************************************************************
     * Signalling
     **********************************************************************************/

    /**
     * Sets the remote SDP
     */
    fun setRemoteSdp(sdpString: String)

    /***********************************************************************************
     * Media controls
     **********************************************************************************/

    /**
     * Channel for state notifications
     */
    fun getStateChannel(): BroadcastChannel<Unit>?

    fun setStateChannel(channel: BroadcastChannel<Unit>?)

    /**
     * Sets the mute state
     */
    fun setMuted(muted: Boolean)

    /**
     * Builds and starts the local camera and microphone media; false when no factory was built
     */
    fun startLocalMedia(): Boolean

    /**
     * Audio manager used by the call
     */
    fun getAudioManager(): CallAudioManager?

    fun setAudioManager(manager: CallAudioManager?)

    /**
     * Captures a frame as a bitmap
     */
    suspend fun captureFrame(): Bitmap?

    /**
     * Switches the camera between front and back lens
     */
    suspend fun rotateCamera()

    /**
     * Whether the front camera is in use
     */
    fun isCamFront(): Boolean

    /**
     * Records which camera is in use (true: front)
     */
    fun setCamFront(front: Boolean)

    /**
     * Toggles local audio mute
     */
    suspend fun toggleLocalAudioMute(muted: Boolean)

    /**
     * Releases the call's media, views and state channel, and the socket when [shouldStop] is set
     */
    suspend fun releaseCall(shouldStop: Boolean)
}
