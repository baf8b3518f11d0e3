/*
 * Mock input controller that moves the scripted flow forward from two steps: sendInput on 2-factor
 * emits consent-pep, and acceptConfirmation on data-confirmation emits client-gate through
 * MockSelfService.
 */
package app.video.capture

import app.service.impl.MockSelfService
import com.dorlenia.facekomsdk.selfservice.controllers.InputController
import com.dorlenia.facekomsdk.selfservice.models.DataConfirmAcceptedResponse
import com.dorlenia.facekomsdk.selfservice.models.DataConfirmFieldInput
import com.dorlenia.facekomsdk.selfservice.models.SetInputBatchResponse
import com.dorlenia.facekomsdk.selfservice.models.Step

class MockInputController(
    private val mock: MockSelfService,
    private val step: String
) : InputController {
    /**
     * SMS token requests and single field inputs do nothing, so callers see success with no state
     * change.
     */
    override suspend fun requestSMSToken() {

    }

    override suspend fun acceptConfirmation(): DataConfirmAcceptedResponse {
        // On any other step it throws before emitting, so the mock flow stays where it is.
        if(step != "data-confirmation")
            throw IllegalStateException("Invalid step")

        mock.emitStep(Step("client-gate", true, false, null))
        return DataConfirmAcceptedResponse()
    }

    override suspend fun sendFieldInput(key: String, value: String) {

    }

    override suspend fun sendFieldInput(key: String, value: Int) {

    }

    override suspend fun sendInput(input: Any) {
        if(step != "2-factor")
            throw IllegalStateException("Invalid step")

        mock.emitStep(Step("consent-pep", true, false, null))
    }

    /**
     * Returns a default response whatever the values, which are discarded.
     */
    override suspend fun sendInputFieldBatch(values: List<DataConfirmFieldInput>): SetInputBatchResponse {
        return SetInputBatchResponse()
    }


}
