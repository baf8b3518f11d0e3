package app.camera.capture

import app.logging.printStackIfDebug
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Takes one still through the session's ImageReader, building a fresh request from requestTemplate
 * on each call.
 */
class CaptureImageSuspend(
    private val session: ImageCamera2Session,
    private val requestTemplate: Int,
) {
    /**
     * Capture a still picture and return the image as ImageReader.
     *
     * @return Returns a JPEG [ImageReader].
     */
    suspend fun captureImage(): ImageReader = suspendCancellableCoroutine { continuation ->
        /**
         * Helper function that clears the image listener
         * and removes the image reader surface from the request.
         */
        val cleanup: () -> Unit = {
            try {
                // With no reader there is nothing to detach; errors are only logged, so cleanup
                // never throws.
                session.mImageReader?.let { imageReader ->
                    imageReader.setOnImageAvailableListener(null, null)
                    // Removing the surface keeps later requests built from requestBuilder from
                    // sending frames to this reader.
                    session.requestBuilder?.removeTarget(imageReader.surface)
                }
            } catch (e: Exception) {
                e.printStackIfDebug()
            }
        }

        try {
            /**
             * Initialize the request builder with the request template.
             */
            session.requestBuilder = session.cameraDevice!!.createCaptureRequest(requestTemplate)

            /**
             * Add the image reader as a target.
             */
            session.requestBuilder!!.addTarget(session.mImageReader!!.surface)

            /**
             * Set the image reader listener.
             */
            session.mImageReader?.setOnImageAvailableListener(
                { imageReader: ImageReader ->
                    // The image was captured and finished
                    if (continuation.isActive) {
                        // The reader itself is returned and the caller acquires the image from it.
                        // Cleanup then detaches the listener so later frames cannot resume again.
                        continuation.resume(imageReader)
                        cleanup()
                    }
                },
                session.cameraHandler
            )

            /**
             * To capture an image we issue a capture request on the CameraCaptureSession instance.
             * The callback reports a failed capture.
             */
            session.captureSession!!.capture(session.requestBuilder!!.build(),
                object : CameraCaptureSession.CaptureCallback() {
                    override fun onCaptureFailed(
                        session: CameraCaptureSession,
                        request: CaptureRequest,
                        failure: CaptureFailure,
                    ) {
                        // Only the first of image arrival or failure may resume; resuming twice
                        // would throw.
                        if (continuation.isActive) {
                            continuation.resumeWithException(Exception("onCaptureFailed: ${failure.reason}"))
                        }
                        cleanup()
                    }
                },
                null
            )

            /**
             * Clean up when the coroutine is cancelled.
             */
            continuation.invokeOnCancellation {
                // Detaches the listener so a frame arriving after cancellation finds nothing to
                // resume.
                cleanup()
            }
        } catch (e: Exception) {
            // Also catches the NullPointerException from any !! on an unset session member.
            e.printStackIfDebug()
            if (continuation.isActive) {
                continuation.resumeWithException(e)
            }
            cleanup()
        }
    }
}
