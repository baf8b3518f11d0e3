package app.sdk.core.rtc.observer

import android.util.Log
import org.webrtc.CameraVideoCapturer

/**
 * Camera events handler that logs every event under [tag].
 */
open class CapturerEvents(private val tag: String) : CameraVideoCapturer.CameraEventsHandler {
    override fun onCameraError(errorDescription: String?) {
        Log.e(tag, "onCameraError: $errorDescription")
    }

    override fun onCameraDisconnected() {
        Log.d(tag, "onCameraDisconnected")
    }

    override fun onCameraFreezed(errorDescription: String?) {
        Log.e(tag, "onCameraFreezed: $errorDescription")
    }

    override fun onCameraOpening(cameraName: String?) {
        Log.d(tag, "onCameraOpening: $cameraName")
    }

    override fun onFirstFrameAvailable() {
        Log.d(tag, "onFirstFrameAvailable")
    }

    override fun onCameraClosed() {
        Log.d(tag, "onCameraClosed")
    }
}
