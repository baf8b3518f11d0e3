/*
 * Suspends until the camera manager reports the first listed camera available, and unregisters its
 * availability callback if the wait is cancelled.
 */
package app.nfc.emrtd

import android.content.Context
import android.hardware.camera2.CameraManager
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun Context.awaitCameraManager(cameraIds: List<String>): String {
    val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager

    return suspendCancellableCoroutine { continuation ->
        val callback = CameraAvailabilityCallback(continuation, cameraIds, manager)
        // A null handler delivers callbacks on the current thread's looper.
        manager.registerAvailabilityCallback(callback, null)
        continuation.invokeOnCancellation { manager.unregisterAvailabilityCallback(callback) }
    }
}
