/*
 * Logs a torch on/off request, passes it to the current VideoFramer listener and rethrows any
 * failure as a FaceKomException.
 */
package app.nfc.emrtd

import com.dorlenia.facekomsdk.common.exceptions.FaceKomException

class SetTorchAction(
    private val owner: VideoFramer,
    private val enabled: Boolean,
) {

    suspend operator fun invoke() {
        try {
            owner.forwardLog("setTorch(enabled = $enabled)")
            // With no listener set, the call is skipped without error.
            VideoFramer.listener?.setTorch(enabled)
        } catch (e: FaceKomException) {
            owner.forwardLog("setTorch() -> EXCEPTION: ${e.message}")
            throw e
        } catch (e: Exception) {
            val kEx: FaceKomException = FaceKomException(e)
            owner.forwardLog("setTorch() -> EXCEPTION: ${kEx.message}")
            throw kEx
        }
    }
}
