/*
 * Adds still JPEG capture to the WebRTC Camera2 video session. openCamera creates a JPEG
 * ImageReader at the supported size closest to 1920x1080 before the base class opens the camera.
 * start adds a handler thread for image callbacks, and stop removes it. The public mutable fields
 * are shared with the still-capture code.
 */
package app.camera.capture

import app.logging.printStackIfDebug
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import org.webrtc.Camera2Enumerator
import org.webrtc.Camera2Session
import org.webrtc.CameraEnumerationAndroid
import org.webrtc.CameraSession
import org.webrtc.Size
import org.webrtc.SurfaceTextureHelper

class ImageCamera2Session(
    callback: CameraSession.CreateSessionCallback?,
    events: CameraSession.Events?,
    context: Context?,
    cameraManager: CameraManager?,
    surfaceTextureHelper: SurfaceTextureHelper?,
    cameraId: String?,
    width: Int,
    height: Int,
    framerate: Int,
    mirror: Boolean,
) : Camera2Session(callback, events, context, cameraManager, surfaceTextureHelper, cameraId, width, height, framerate, mirror) {
    var cameraThread: HandlerThread? = null
    var cameraHandler: Handler? = null
    /**
     * Kept separate from captureRequestBuilder so a still request does not change the repeating
     * video request.
     */
    var requestBuilder: CaptureRequest.Builder? = null
    var imageSize: Size? = null

    fun setFlashMode(enable: Boolean) {
        // Does nothing when no repeating request builder exists yet.
        captureRequestBuilder?.apply {
            set(CaptureRequest.FLASH_MODE, if (enable) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
            try {
                // The new flash mode only reaches the running stream when the repeating request is
                // rebuilt and set again.
                captureSession?.setRepeatingRequest(captureRequestBuilder!!.build(), null, null)
            } catch (e: CameraAccessException) {
                e.printStackIfDebug()
            }
        }
    }

    override fun start() {
        super.start()
        cameraThread = HandlerThread("Camera2VideoImage")
        cameraThread!!.start()
        cameraHandler = Handler(cameraThread!!.looper)
    }

    override fun stop() {
        super.stop()
        // On InterruptedException the thread and handler fields are left set.
        cameraThread?.let { cameraThread ->
            cameraThread.quitSafely()
            try {
                this.cameraThread?.join()
                this.cameraThread = null
                this.cameraHandler = null
            } catch (e: InterruptedException) {
                e.printStackIfDebug()
            }
        }
    }

    override fun openCamera() {
        val streamMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
        val sizeAvailable = Camera2Enumerator.convertSizes(streamMap.getOutputSizes(ImageFormat.JPEG))
        // The target size is only a preference; the result is always one of the sizes the camera
        // reports for JPEG.
        imageSize = CameraEnumerationAndroid.getClosestSupportedSize(sizeAvailable, 1920, 1080)

        // maxImages is 1, so each acquired image must be closed before the next capture can be
        // delivered.
        mImageReader = ImageReader.newInstance(
            imageSize!!.width,
            imageSize!!.height,
            ImageFormat.JPEG,
            1 //number of images on max
        )

        super.openCamera()
    }

    companion object {
         const val NONE = 0
    }
}
