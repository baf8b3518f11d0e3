/*
 * Reads session fields from JSON, where a missing "authenticated" gives false and a missing
 * "sessionId" or "token" gives an empty string.
 */
package app.rtc.payload

import org.json.JSONObject

class SessionInfo(json: JSONObject) {
    val isAuthenticated: Boolean = json.optBoolean("authenticated", false)
    val sessionId: String = json.optString("sessionId", "")
    val token: String = json.optString("token", "")
}
