/*
 * Holds an SDP string and its type, "offer" by default, and writes both into a JSON object under
 * the keys type and sdp.
 */
package app.rtc.payload

import org.json.JSONException
import org.json.JSONObject

data class OfferData(private val sdp: String, val type: String = "offer") {

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("type", type)
        json.put("sdp", sdp)

        return json
    }
}
