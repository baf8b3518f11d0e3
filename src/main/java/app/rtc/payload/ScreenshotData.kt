/*
 * Holds a base64 PNG image and writes JSON with a fixed format field and a data URI. The URI is
 * built once at construction by appending the image to the prefix.
 */
package app.rtc.payload

import org.json.JSONObject

data class ScreenshotData(private val encodedImage: String) {
    private val format: String = "image/png"
    private var dataUri: String = "data:image/png;base64,"

    init {
        dataUri += encodedImage
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("format", format)
        json.put("dataUri", dataUri)

        return json
    }
}
