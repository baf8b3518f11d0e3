package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError

suspend fun FaceKomManagerWithClosures.sendCallbackCompletion(
    fcmToken: String,
    firstName: String,
    lastName: String,
    imageUrl: String,
    customValues: HashMap<String, String>,
    roomId: String,
    onClose: (Any?) -> Unit,
    onError: (FaceKomError) -> Unit
) {
    // The six values go to sendCallback in their declared order. onClose takes Any?, unlike the
    // no-argument onClose of the without-result variants.
    handleCompletion(
        cmd = {
            contentManager.sendCallback(
                fcmToken,
                firstName,
                lastName,
                imageUrl,
                HashMap<String, Any>(customValues),
                roomId
            )
        },
        error = FaceKomError.SERVER_ERROR,
        onSuccess = { onClose(null) },
        onError = onError
    )
}
