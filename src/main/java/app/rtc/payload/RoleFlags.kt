/*
 * Reads the operator and customer flags, where a missing key gives false, not null.
 */
package app.rtc.payload

import org.json.JSONObject

class RoleFlags(json: JSONObject) {
    var operator: Boolean? = json.optBoolean("operator")
    var customer: Boolean? = json.optBoolean("customer")
}
