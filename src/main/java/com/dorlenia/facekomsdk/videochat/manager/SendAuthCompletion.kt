package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError

suspend fun FaceKomManagerWithClosures.sendAuthCompletion(
    roomID: String,
    userName: String,
    onClose: () -> Unit,
    onError: (FaceKomError?) -> Unit
) {
    // Uses the without-result variant, so onClose takes no value, while onError's FaceKomError is
    // nullable.
    handleCompletionWithoutResult(
        operation = { contentManager.sendAuth(roomID, userName) },
        defaultError = FaceKomError.SERVER_ERROR,
        onClose = onClose,
        onError = onError
    )
}
