/*
 * Passes name, phone number, page id, email, date and extra pairs to contentManager.sendCallback
 * inside handleCompletion, with SERVER_ERROR as the error value and onClose called with null on
 * success.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError

suspend fun FaceKomManagerWithClosures.sendCallbackCompletion(
    name: String,
    phoneNumber: String,
    pageId: String,
    emailAddress: String,
    additionalKeyValues: HashMap<String, String>,
    date: String,
    onClose: (Any?) -> Unit,
    onError: (FaceKomError) -> Unit
) {
    handleCompletion(
        cmd = {
            contentManager.sendCallback(
                name,
                phoneNumber,
                pageId,
                emailAddress,
                HashMap<String, Any>(additionalKeyValues),
                date
            )
        },
        error = FaceKomError.SERVER_ERROR,
        onSuccess = { onClose(null) },
        onError = onError
    )
}
