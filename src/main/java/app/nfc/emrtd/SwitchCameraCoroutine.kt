/*
 * Logs the call and asks webRtcManager, when non-null, to switch cameras; any failure is logged
 * and rethrown as a FaceKomException.
 */
package app.nfc.emrtd

import app.log.remote.ServiceLogger
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException

/**
 * Switches between the front and back camera.
 */
private suspend fun switchCamera(logger: ServiceLogger) {
    val functionName = "switchCamera"

    try {
        logger.forwardLog("$functionName()")

        val manager = webRtcManager
        manager?.switchCamera()
    } catch (e: FaceKomException) {
        logger.forwardLog("$functionName() -> EXCEPTION: ${e.message}")
        throw e
    } catch (e: Exception) {
        // Other exceptions are wrapped, so callers get a FaceKomException for any Exception.
        val exception = FaceKomException(e)
        logger.forwardLog("$functionName() -> EXCEPTION: ${exception.message}")
        throw exception
    }
}
