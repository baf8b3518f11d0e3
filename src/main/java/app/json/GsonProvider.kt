package app.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dorlenia.facekomsdk.common.utils.ByteArrayToBase64TypeAdapter

/**
 * GsonProvider - Centralized Gson configuration with ByteArray support
 *
 * Uses ByteArrayToBase64TypeAdapter to handle ByteArray ↔ Base64 conversion.
 */
object GsonProvider {

    /**
     * Shared Gson instance with ByteArray support
     *
     * Thread-safe: Gson is immutable after creation
     */
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter())
        .create()
}
