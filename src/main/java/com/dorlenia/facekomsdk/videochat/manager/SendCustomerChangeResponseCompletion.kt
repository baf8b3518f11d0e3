package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError

suspend fun FaceKomManagerWithClosures.sendCustomerChangeResponseCompletion(
    success: Boolean,
    changeType: Int,
    onClose: () -> Unit,
    onError: (FaceKomError?) -> Unit
) {
    // Unlike the other completions here, the default error is CUSTOMER_CHANGE_ERROR rather than
    // SERVER_ERROR, which keeps this flow's errors distinct.
    handleCompletionWithoutResult(
        operation = { contentManager.sendCustomerChangeResponse(success, changeType) },
        defaultError = FaceKomError.CUSTOMER_CHANGE_ERROR,
        onClose = onClose,
        onError = onError
    )
}
