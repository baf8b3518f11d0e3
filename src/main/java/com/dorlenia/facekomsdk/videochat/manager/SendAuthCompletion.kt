/*
 * Runs contentManager.sendAuth with the token and task inside handleCompletion, giving
 * SERVER_ERROR as the error value and onClose as the success callback.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError

suspend fun FaceKomManagerWithClosures.sendAuthCompletion(
    token: String,
    task: String,
    onClose: () -> Unit,
    onError: (FaceKomError?) -> Unit
) {
    handleCompletion(
        cmd = { contentManager.sendAuth(token, task) },
        error = FaceKomError.SERVER_ERROR,
        onSuccess = onClose,
        onError = { onError(it) }
    )
}
