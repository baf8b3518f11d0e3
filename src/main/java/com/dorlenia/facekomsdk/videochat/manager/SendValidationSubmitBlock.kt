package com.dorlenia.facekomsdk.videochat.manager

/**
 * No completion wrapper is used, so exceptions from sendValidationSubmit reach the caller.
 */
suspend fun FaceKomManagerWithClosures.sendValidationSubmitBlock(
    responseResult: Int,
    validationId: String
) {
    contentManager.sendValidationSubmit(responseResult, validationId)
}
