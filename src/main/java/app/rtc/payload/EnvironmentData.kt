/*
 * Serializes the device environment to JSON: device type, OS version, version number and the
 * microphone, camera and speaker counts.
 */
package app.rtc.payload

import org.json.JSONObject

data class EnvironmentData(
    val deviceType: String,
    val deviceOsVersion: String,
    val microphoneCount: Int,
    val cameraCount: Int,
    val speakerCount: Int,
    val versionNumber: String
) {
    //adding values to jsonObject
    fun toJson(): JSONObject {
        val environmentDataObj = JSONObject()
        environmentDataObj.put("deviceType", deviceType)
        environmentDataObj.put("deviceOsVersion", deviceOsVersion)
        // The count keys are shortened, so microphoneCount is sent as "micCount" and cameraCount
        // as "camCount". A receiver must read these names.
        environmentDataObj.put("micCount", microphoneCount)
        environmentDataObj.put("camCount", cameraCount)
        environmentDataObj.put("speakerCount", speakerCount)
        environmentDataObj.put("versionNumber", versionNumber)
        return environmentDataObj
    }
}
