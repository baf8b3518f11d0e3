/*
 * Gives FaceKomManagerWithCompletion a listener-based validation submit: the contentManager call
 * is passed to handleCompletion with the listener and FaceKomError.UNKNOWN as its error value.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListener

suspend fun FaceKomManagerWithCompletion.sendValidationSubmit(
    validationId: Int,
    token: String,
    listener: CompletionListener
) {
    handleCompletion(
        cmd = { contentManager.sendValidationSubmit(validationId, token) },
        listener = listener,
        onError = FaceKomError.UNKNOWN
    )
}
