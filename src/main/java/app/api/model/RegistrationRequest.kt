/*
 * Gson request describing the app and device at registration; the token defaults to an empty
 * string, the other fields must be given, and deviceInfo nests a DeviceInfo object.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class RegistrationRequest(
    @field:SerializedName("token")
    val token: String = "",
    @field:SerializedName("versionNumber")
    val versionNumber: String,
    @field:SerializedName("deviceType")
    val deviceType: String,
    @field:SerializedName("deviceOsVersion")
    val deviceOsVersion: String,
    @field:SerializedName("locale")
    val locale: String,
    @field:SerializedName("deviceInfo")
    val deviceInfo: DeviceInfo
)
