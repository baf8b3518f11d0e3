/*
 * Mock consent handling that moves a scripted step sequence forward: each sendConsent call emits
 * the next Step through the shared MockSelfService, chosen only by the step name fixed at
 * construction.
 */
package app.video.capture

import app.service.impl.MockSelfService
import com.dorlenia.facekomsdk.selfservice.controllers.ConsentController
import com.dorlenia.facekomsdk.selfservice.models.Step

open class MockConsentController(
    private val mock: MockSelfService,
    private val step: String
) : ConsentController {

    /**
     * The input is ignored, so consent-pep leads to consent-ttny and then to customer-portrait.
     */
    override suspend fun sendConsent(input: Any) {
        when (step) {
            "consent-pep" -> {
                mock.emitStep(Step("consent-ttny", true, false, null))
            }

            "consent-ttny" -> {
                mock.emitStep(Step("customer-portrait", true, false, null))
            }

            else -> {
                throw IllegalStateException("Invalid mock input")
            }
        }
    }
}
