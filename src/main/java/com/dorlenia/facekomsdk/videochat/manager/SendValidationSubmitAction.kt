/*
 * Submits a validation code for a validation id straight to contentManager.
 */
package com.dorlenia.facekomsdk.videochat.manager

class SendValidationSubmitAction(
    private val completion: FaceKomManagerWithCompletion,
    private val validationId: Int,
    private val validationCode: String,
) {
    suspend operator fun invoke() {
        // There is no listener here, so any exception passes to the caller.
        completion.contentManager.sendValidationSubmit(validationId, validationCode)
    }
}
