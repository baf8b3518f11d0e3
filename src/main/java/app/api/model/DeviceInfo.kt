/*
 * Gson model counting microphones, cameras and speakers, with NFC capability and NFC enabled kept
 * as two separate flags.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class DeviceInfo(
    @field:SerializedName("micCount")
    val micCount: Int,
    @field:SerializedName("camCount")
    val camCount: Int,
    @field:SerializedName("speakerCount")
    val speakerCount: Int,
    @field:SerializedName("nfcCapable")
    val nfcCapable: Boolean,
    @field:SerializedName("nfcEnabled")
    val nfcEnabled: Boolean,
)
