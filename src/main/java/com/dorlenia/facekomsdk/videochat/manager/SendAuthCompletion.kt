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
    handleCompletion(
        cmd = { contentManager.sendAuth(roomID, userName) },
        error = FaceKomError.SERVER_ERROR,
        onSuccess = onClose,
        onError = { onError(it) }
    )
}
