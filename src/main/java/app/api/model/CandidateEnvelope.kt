/*
 * Gson wrapper nesting one ICE candidate under a "candidate" key; the inner object repeats that
 * key for the candidate string.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class CandidateEnvelope(
    @field:SerializedName("candidate")
    val candidate: IceCandidate
) {
    class IceCandidate(
        @field:SerializedName("candidate")
        val candidate: String,
        @field:SerializedName("sdpMid")
        val sdpMid: String,
        @field:SerializedName("sdpMLineIndex")
        val sdpMLineIndex: Int,
    )
}
