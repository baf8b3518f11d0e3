package com.dorlenia.facekomsdk.videochat.manager

import org.json.JSONObject

internal suspend fun FaceKomManagerWithCompletion.callCustomEndpointContent(
    customEndpoint: String,
    data: JSONObject,
): Any? {
    // Returns contentManager's result unchanged, so callers get the same result from both paths.
    return contentManager.callCustomEndpoint(customEndpoint, data)
}
