package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListenerWithData
import org.json.JSONObject

internal suspend fun FaceKomManagerWithCompletion.callCustomEndpointWithData(
    customEndpoint: String,
    data: JSONObject,
    listener: CompletionListenerWithData,
) {
    // Passes the content call as a lambda to handleCompletionData with the listener, and names
    // SERVER_ERROR as the defaultError.
    handleCompletionData(
        content = { callCustomEndpointContent(customEndpoint, data) },
        listener = listener,
        defaultError = FaceKomError.SERVER_ERROR,
    )
}
