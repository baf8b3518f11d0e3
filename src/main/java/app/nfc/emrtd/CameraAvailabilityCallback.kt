/*
 * Availability callback that unregisters itself and resumes the waiting coroutine once the first
 * listed camera becomes available.
 */
package app.nfc.emrtd

import android.hardware.camera2.CameraManager
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class CameraAvailabilityCallback(
    private val continuation: CancellableContinuation<String>,
    private val cameraIds: List<String>,
    private val manager: CameraManager
) : CameraManager.AvailabilityCallback() {

    override fun onCameraAvailable(cameraId: String) {
        if (cameraId != cameraIds[0]) return

        manager.unregisterAvailabilityCallback(this)

        // Skips resuming when the wait was already cancelled, for example by the 5000 ms timeout.
        if (continuation.isActive) {
            continuation.resume("")
        }
    }
}
