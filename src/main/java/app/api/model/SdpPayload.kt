/*
 * Gson model of a type and SDP pair, each defaulting to an empty string.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class SdpPayload{
    @field:SerializedName("type")
    val type: String = "";
    @field:SerializedName("sdp")
    val sdp: String= "";
}
