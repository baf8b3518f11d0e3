/*
 * Parses call setup JSON into ICE server and room data. A missing "peerConnectionConfig",
 * "iceServers" array or "roomData" throws JSONException.
 */
package app.rtc.payload

import com.dorlenia.facekomsdk.videochat.entities.RoomData
import org.json.JSONObject

class CallConfig(json: JSONObject) {

    var iceServers: IceServerConfig?
    var mRoomData: RoomData?

    init {
        val iceServersJson = json.getJSONObject("peerConnectionConfig").getJSONArray("iceServers")
        val roomDataJson = json.getJSONObject("roomData")
        iceServers = IceServerConfig(iceServersJson)
        mRoomData = RoomData(roomDataJson)
    }
}
