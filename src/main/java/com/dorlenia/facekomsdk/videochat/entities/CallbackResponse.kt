/*
 * Callback availability reply built from a JSON object.
 */
package com.dorlenia.facekomsdk.videochat.entities

import org.json.JSONObject

class CallbackResponse(
        var error : Boolean,
        var available: Boolean
){
    /**
     * A missing error key counts as true, a missing available as false.
     */
    constructor(json: JSONObject) : this(
            error = json.optBoolean("error", true),
            available = json.optBoolean("available")
    )
}
