/*
 * Chat message text, built from a JSON object.
 */
package com.dorlenia.facekomsdk.videochat.entities

import org.json.JSONObject

data class ChatMessageContent(
        var message: String
) {

    /**
     * An absent message yields an empty string.
     */
    constructor(json: JSONObject) : this(
            message = json.optString("message", "")
    )
}
