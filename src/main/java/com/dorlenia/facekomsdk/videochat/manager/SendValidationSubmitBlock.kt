/*
 * Calls contentManager.sendValidationSubmit directly, without handleCompletion, so any exception
 * reaches the caller.
 */
package com.dorlenia.facekomsdk.videochat.manager

suspend fun FaceKomManagerWithClosures.sendValidationSubmitBlock(
    validationId: Int,
    token: String
) {
    contentManager.sendValidationSubmit(validationId, token)
}
