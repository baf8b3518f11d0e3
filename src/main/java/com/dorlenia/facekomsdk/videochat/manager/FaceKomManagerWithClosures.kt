package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError

internal suspend fun FaceKomManagerWithClosures.sendValidationSubmit(
    retryCount: Int,
    token: String,
    onSuccess: () -> Unit,
    onError: (Any?) -> Unit
) {
    // The submit is passed as an unrun lambda, so handleCompletion controls when it runs.
    handleCompletion(
        { sendValidationSubmitBlock(retryCount, token) },
        FaceKomError.SERVER_ERROR,
        onSuccess,
        onError
    )
}
