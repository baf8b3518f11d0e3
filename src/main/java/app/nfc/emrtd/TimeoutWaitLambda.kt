/*
 * Limits the main-thread camera wait to 5000 ms, cancelling it and throwing on timeout.
 */
package app.nfc.emrtd

import android.content.Context
import kotlinx.coroutines.withTimeout

internal suspend fun Context.awaitCameraWithTimeout(cameraIds: List<String>): String {
    return withTimeout(5000) {
        awaitCameraOnMain(cameraIds)
    }
}
