/*
 * Runs the camera-availability wait on the main dispatcher, so the callback is registered on its
 * looper.
 */
package app.nfc.emrtd

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun Context.awaitCameraOnMain(cameraIds: List<String>): String {
    return withContext(Dispatchers.Main) {
        awaitCameraManager(cameraIds)
    }
}
