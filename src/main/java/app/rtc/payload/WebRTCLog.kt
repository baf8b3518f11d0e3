/*
 * Packs a log entry for a peer into JSON: the peer's type, plus one string value under a key that
 * defaults to "data".
 */
package app.rtc.payload

import com.dorlenia.facekomsdk.videochat.enums.PeerType
import org.json.JSONObject

data class WebRTCLog(
        val peer: PeerType,
        val event: String,
        val paramKey: String = "data",
        private val params: String = "true"
) {

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("peer", peer.type)
        json.put(paramKey, params)

        return json
    }
}
