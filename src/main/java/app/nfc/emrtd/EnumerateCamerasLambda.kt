/*
 * Filters Camera2 devices by facing, then waits with a timeout for the first match to become
 * available.
 */
package app.nfc.emrtd

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.webrtc.Camera2Enumerator

private suspend fun Context.findCameras(frontFacing: Boolean) {
    val enumerator = Camera2Enumerator(this)

    val matching = enumerator.deviceNames.filter { cameraId ->
        !(frontFacing xor enumerator.isFrontFacing(cameraId))
    }

    if (matching.isNotEmpty()) {
        withContext(Dispatchers.IO) {
            awaitCameraWithTimeout(matching)
        }
    }
}
