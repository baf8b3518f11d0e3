/*
 * Builds a room snapshot from a JSON object, reading every field with a default so missing keys
 * never throw, and turning absent nested objects into empty ones before parsing.
 */
package com.dorlenia.facekomsdk.videochat.entities

import app.rtc.payload.SelfMuteData
import org.json.JSONObject

class RoomData(json: JSONObject) {
    var operator : OperatorData? = OperatorData(json.optJSONObject("operator") ?: JSONObject())

    var closedAt : Long? = json.optLong("closedAt", 0)
    var closedInitiator: String? = json.optString("closedInitiator", "operator")
    var convertState: String? = json.optString("convertState", "")

    var createdAt : Long? = json.optLong("createdAt", 0)
    /**
     * Read as a double, so a customerId of 42 becomes "42.0" and a missing key gives "0.0".
     */
    var customerId : String = json.optDouble("customerId", 0.0).toString()

    var duration : Long? = json.optLong("duration", 0)
    var id : String? = json.optString("id", "0")
    var status : String? = json.optString("status", "")
    /**
     * Taken from the "userId" key; a missing key gives "1.0".
     */
    var operatorId : String = json.optDouble("userId", 1.0).toString()

    var roomDataSettings : SelfMuteData? = SelfMuteData(json.optJSONObject("settings") ?: JSONObject())
}
