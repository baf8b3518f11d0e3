/*
 * Asks the content manager to call a custom endpoint. The request is wrapped in an inner command,
 * and handleCompletionData sends the outcome to onError or onSuccess.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import org.json.JSONObject

class CallCustomEndpointCoroutine(
    private val closures: FaceKomManagerWithClosures,
    private val endpoint: String,
    private val payload: JSONObject?,
    private val onError: (FaceKomError) -> Unit,
    private val onSuccess: (Any?) -> Unit
) {
    suspend fun run() {
        val inner = CallCustomEndpointInnerCoroutine(closures, endpoint, payload)

        // Passes inner::run as a function reference, so the request runs only when
        // handleCompletionData calls it.
        closures.handleCompletionData(
            cmd = inner::run,
            error = FaceKomError.SERVER_ERROR,
            onError = onError,
            onSuccess = onSuccess
        )
    }
}
