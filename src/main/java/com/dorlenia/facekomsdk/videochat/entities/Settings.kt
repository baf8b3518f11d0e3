/*
 * Parses top-level settings from JSON; socketIOSettings stays null unless a "socketioSettings"
 * object is present.
 */
package com.dorlenia.facekomsdk.videochat.entities

import org.json.JSONException
import org.json.JSONObject

class Settings @Throws(JSONException::class) constructor(json: JSONObject) {

    var isCompatible: Boolean = false
    var openHours: CommonOpenHours

    var socketIOSettings: SocketIOSettings? = null
    init {
        isCompatible = json.optBoolean("isCompatible", false)
        // optJSONObject passes null when "openHours" is missing or not an object.
        openHours = CommonOpenHours(json.optJSONObject("openHours"))
        val socketIOSettingsJson = json.optJSONObject("socketioSettings")
        socketIOSettings = socketIOSettingsJson?.let { SocketIOSettings(it) }
    }

}
