/*
 * Forwards a custom endpoint call with its JSON data to contentManager and returns its
 * FaceKomResult unchanged.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult

import org.json.JSONObject

internal suspend fun FaceKomManagerWithCompletion.callCustomEndpointContent(
    customEndpoint: String,
    data: JSONObject,
): FaceKomResult<Any?> {
    return contentManager.callCustomEndpoint(customEndpoint, data)
}
