/*
 * Gson serializer that writes a byte array as one Base64 JSON string rather than Gson's default
 * array of numbers.
 */
package com.dorlenia.facekomsdk.common.utils

import android.util.Base64
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ByteArrayToBase64TypeAdapter : JsonSerializer<ByteArray> {
    /**
     * NO_WRAP keeps line breaks out of the encoded string.
     */
    override fun serialize(
        src: ByteArray,
        type: Type,
        context: JsonSerializationContext
    ): JsonElement =
        JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP))
}
