/*
 * Builds muteInfo from the payload's selfMute object, or from an empty object when absent.
 */
package app.rtc.payload

import org.json.JSONObject

class SelfMuteData(json: JSONObject) {
    var muteInfo: RoleFlags? = RoleFlags(json.optJSONObject("selfMute") ?: JSONObject())
}
