/*
 * Gson wrapper placing a session description under the "jsep" key; its type defaults to "offer".
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class SdpEnvelope(
    @field:SerializedName("jsep")
    val jsep: SessionDescription,
) {

    class SessionDescription(
        @field:SerializedName("sdp")
        val sdp: String,
        @field:SerializedName("type")
        val type: String = "offer",
    )
}
