/*
 * Builds the authentication JSON object. The token, task and link data keys appear only when their
 * values are non-null, while the device, OS, locale and version fields are always written.
 */
package app.rtc.payload

import org.json.JSONObject

data class AuthData(
    val token: String?,
    val task: String?,
    private val linkDataString: String?,
    private val deviceType: String,
    private val deviceOsVersion: String,
    private val locale: String,
    private val versionNumber: String
) {
    //adding values to jsonObject
    fun toJson(): JSONObject {
        val authObj = JSONObject()
        authObj.putOpt("token", token) // it can be null
        task?.let { authObj.putOpt("task", it) }
        // The link data string is parsed into a nested object rather than sent as text, so a
        // string that is not valid JSON object text throws JSONException here.
        linkDataString?.let { authObj.putOpt("linkData", JSONObject(it)) }
        authObj.put("deviceType", deviceType)
        authObj.put("deviceOsVersion", deviceOsVersion)
        authObj.put("locale", locale)
        authObj.put("versionNumber", versionNumber)
        return authObj
    }
}
