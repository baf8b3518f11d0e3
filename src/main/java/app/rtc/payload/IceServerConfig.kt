/*
 * Turns a JSON array of ICE server entries into WebRTC IceServer objects, all built once in the
 * constructor. Each object entry gives one server from its url, with credential and username set
 * as password and username on the builder.
 */
package app.rtc.payload

import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.PeerConnection.IceServer

class IceServerConfig(json: JSONArray) {

    /**
     * One entry per JSON object in the source array, in array order; empty when the array is
     * empty.
     */
    var iceServers = ArrayList<IceServer>()

    init {

        // Entries that are not JSON objects are skipped
        for (iceJson in (0..json.length() - 1).map { json.get(it) as? JSONObject }) {
            if (iceJson != null) {
                val url = iceJson.optString("url")
                val password = iceJson.optString("credential")
                val username = iceJson.optString("username")
                val builder = IceServer.builder(url)

                if (password != null && username != null) {
                    builder
                        .setUsername(username)
                        .setPassword(password)
                }

                iceServers.add(
                    builder.createIceServer()
                )
            }
        }
    }
}
