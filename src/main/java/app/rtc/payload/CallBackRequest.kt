/*
 * Builds the callback request JSON. Name, phone and page id are always written, and email and date
 * only when non-null.
 */
package app.rtc.payload

import org.json.JSONObject

data class CallBackRequest(
    val name: String,
    val phoneNumber: String,
    val pageId: String,
    val emailAddress: String?,
    val additionalKeyValues: HashMap<String, Any?>?,
    val date: String?
) {

    //adding values to JSONObject
    fun toJson(): JSONObject {

        val callBackRequestObject = JSONObject()
        callBackRequestObject.put("name", name)
        callBackRequestObject.put("phone", phoneNumber)
        callBackRequestObject.put("pageid", pageId)

        emailAddress?.let { callBackRequestObject.put("email", it) }
        // Extra pairs are added after the fixed keys, so an extra "name" replaces the name, and a
        // null value removes its key. A non-null date written below overrides an extra "date".
        additionalKeyValues?.forEach { (key, value) ->
            callBackRequestObject.put(key, value)
        }
        date?.let { callBackRequestObject.put("date", it) }
        return callBackRequestObject
    }
}
