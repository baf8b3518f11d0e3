/*
 * Sends the accept or reject answer for changeId through handleCompletion, giving
 * CUSTOMER_CHANGE_ERROR as the error value instead of the SERVER_ERROR the other wrappers use.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError

suspend fun FaceKomManagerWithClosures.sendCustomerChangeResponseCompletion(
    accepted: Boolean,
    changeId: Int,
    onClose: () -> Unit,
    onError: (FaceKomError?) -> Unit
) {
    handleCompletion(
        cmd = { contentManager.sendCustomerChangeResponse(accepted, changeId) },
        error = FaceKomError.CUSTOMER_CHANGE_ERROR,
        onSuccess = onClose,
        onError = { onError(it) }
    )
}
