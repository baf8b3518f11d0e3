/*
 * Sends one consent answer, tagged with the step fixed at construction, as a request through the
 * socket client. Each call is logged first, and any Exception is logged and then rethrown as a
 * FaceKomException.
 */
package app.nfc.emrtd

import app.api.model.ConsentRequest
import app.json.GsonProvider
import app.webrtc.session.ApiClient
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.selfservice.controllers.ConsentController

open class SelfServiceConsentController(
    private val step: String,
    private val socketManager: ApiClient
) : SocketControllerBase(socketManager), ConsentController {

    override suspend fun sendConsent(input: Any) {
        val fnName: String = ::sendConsent.name
        try {
            // Strings are logged as they are and other objects as Gson JSON, so an input of "yes"
            // logs as sendConsent(yes).
            val logMessage = "$fnName(${input?.let { it as? String ?: GsonProvider.gson.toJson(input) } ?: ""})"
            forwardLog(logMessage)

            socketManager.sendRequest(
                "selfService:v2:setConsent",
                true,
                ConsentRequest(
                    consentType = step,
                    consentData = input
                ),
                true
            )
        } catch (e: FaceKomException) {
            forwardLog("$fnName() -> EXCEPTION: ${e.message}")
            // Rethrown unchanged so an existing FaceKomException is not wrapped a second time.
            throw e
        } catch (e: Exception) {
            // Any other failure is wrapped so callers only see FaceKomException
            val ex = FaceKomException(e)
            forwardLog("$fnName() -> EXCEPTION: ${ex.message}")
            throw ex
        }
    }

}
