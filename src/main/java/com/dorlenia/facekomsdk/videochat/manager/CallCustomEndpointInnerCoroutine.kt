/*
 * Sends the endpoint name and an optional JSON payload, which may be null, to the content manager
 * and returns the FaceKomResult it gives.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import org.json.JSONObject

class CallCustomEndpointInnerCoroutine(
    private val closures: FaceKomManagerWithClosures,
    private val endpoint: String,
    private val payload: JSONObject?,
) {
    suspend fun run(): FaceKomResult<*> {
        return closures.contentManager.callCustomEndpoint(endpoint, payload)
    }
}
