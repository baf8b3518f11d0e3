/*
 * Runs a custom endpoint call through handleCompletionData, reporting to the given listener.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListenerWithData
import org.json.JSONObject

internal suspend fun FaceKomManagerWithCompletion.callCustomEndpointWithData(
    customEndpoint: String,
    data: JSONObject,
    listener: CompletionListenerWithData<Any?>,
) {
    // The call is wrapped in a lambda, so handleCompletionData invokes it; SERVER_ERROR is the
    // onError value.
    handleCompletionData(
        cmd = { callCustomEndpointContent(customEndpoint, data) },
        listener = listener,
        onError = FaceKomError.SERVER_ERROR,
    )
}
