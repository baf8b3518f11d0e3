/*
 * One chat message built from JSON: nested content, sender, direction type and creation time.
 */
package com.dorlenia.facekomsdk.videochat.entities

import java.util.Date

import org.json.JSONObject

data class ChatMessageData (
        var content: ChatMessageContent,
        var createdAt: Long,
        var from: String,
        // i = From the callback
        // o = From me/the customer
        var type : String
){

    /**
     * content is required, so getJSONObject throws if it is absent; a missing createdAt becomes
     * the current epoch milliseconds.
     */
    constructor(json: JSONObject) : this(
            content = ChatMessageContent(json.getJSONObject("content")),
            createdAt = json.optLong("createdAt", Date().time),
            from = json.optString("from", ""),
            type = json.optString("type")
    )
}
