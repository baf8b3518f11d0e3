package app.camera.capture

import android.content.Context
import android.hardware.camera2.CameraManager
import org.webrtc.Camera2Capturer
import org.webrtc.CameraSession
import org.webrtc.CameraVideoCapturer
import org.webrtc.SurfaceTextureHelper

/**
 * Camera2 capturer whose sessions are [ImageCamera2Session]s, so a still can be taken (and the
 * torch set) on the running camera.
 */
class ImageCamera2Capturer(
    private val context: Context,
    cameraName: String,
    eventsHandler: CameraVideoCapturer.CameraEventsHandler?,
    private val mirror: Boolean,
) : Camera2Capturer(context, cameraName, eventsHandler) {

    val imageSession: ImageCamera2Session?
        get() = currentSession as? ImageCamera2Session

    override fun createCameraSession(
        createSessionCallback: CameraSession.CreateSessionCallback?,
        events: CameraSession.Events?,
        applicationContext: Context?,
        surfaceTextureHelper: SurfaceTextureHelper?,
        cameraName: String?,
        width: Int,
        height: Int,
        framerate: Int,
    ) {
        ImageCamera2Session(
            createSessionCallback,
            events,
            applicationContext ?: context,
            context.getSystemService(Context.CAMERA_SERVICE) as CameraManager,
            surfaceTextureHelper,
            cameraName,
            width,
            height,
            framerate,
            mirror,
        ).start()
    }
}
