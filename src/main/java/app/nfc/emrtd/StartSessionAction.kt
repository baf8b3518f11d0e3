package app.nfc.emrtd

import android.content.Context
import app.webrtc.session.WebRtcManager
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.selfservice.models.PhotoVideoSize
import org.webrtc.SurfaceViewRenderer

/**
 * Starts the video session of [owner] on [renderer] and makes it the shared listener; runs on the
 * main thread under VideoFramer.mutex (InitVideoAction).
 */
internal class StartSessionAction(
    private val owner: VideoFramer,
    private val size: PhotoVideoSize?,
    private val context: Context,
    private val frontCam: Boolean,
    private val renderer: SurfaceViewRenderer,
    private val withAudio: Boolean,
    private val withPhoto: Boolean,
) {
    suspend operator fun invoke() {
        val config = owner.getVideoConfig()
        VideoFramer.listener = WebRtcManager(
            context = context,
            config = config,
            api = owner.socket,
            localView = renderer,
            isFrontCamera = frontCam,
            isMicrophoneEnabled = withAudio,
            photoVideoSize = size ?: PhotoVideoSize(),
            onError = { error -> owner.errorChannel.offer(FaceKomException(error)) },
            onLog = { message -> owner.forwardLog(message) }
        )
    }
}
