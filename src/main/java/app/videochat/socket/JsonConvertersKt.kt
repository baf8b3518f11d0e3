package app.videochat.socket

import java.util.Locale
import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * Helper function to create a JSON object for a completed ICE candidate
 *
 * @return JSON object for a completed ICE candidate
 */
internal fun createCompletedJson(): JSONObject = JSONObject().apply { put("completed", true) }

/**
 * Helper function to convert an IceCandidate to JSON
 *
 * @param candidate The ICE candidate to convert
 * @return JSON representation of the ICE candidate
 */
internal fun iceCandidateToJson(candidate: IceCandidate): JSONObject =
    JSONObject().apply {
        // Keys follow the WebRTC RTCIceCandidate JSON shape; the SDP text goes under candidate.
        put("sdpMLineIndex", candidate.sdpMLineIndex)
        put("sdpMid", candidate.sdpMid)
        put("candidate", candidate.sdp)
    }

/**
 * Helper function to convert a SessionDescription to JSON
 *
 * @param sessionDescription The session description to convert
 * @return JSON representation of the session description
 */
internal fun sessionDescriptionToJson(sessionDescription: SessionDescription): JSONObject =
    JSONObject().apply {
        // Type names are sent lowercase, such as offer or answer, matching the browser session
        // description JSON.
        put("type", sessionDescription.type.canonicalForm().lowercase(Locale.getDefault()))
        put("sdp", sessionDescription.description)
    }
