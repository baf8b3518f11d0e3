package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key absent from the JSON reads as null.
 */
class StepData {
    /**
     * Gson reads this ByteArray from a JSON array of numbers.
     */
    @SerializedName("bacHash")
    var bacHash: ByteArray? = null

    @SerializedName("idType")
    var idType: IdType? = null

    @SerializedName("livenessType")
    var livenessType: String? = null

    @SerializedName("fields")
    var fields: List<com.dorlenia.facekomsdk.selfservice.models.InputField>? = null

    @SerializedName("url")
    var url: String? = null


    @SerializedName("screenshotIntervalMs")
    // Screenshot interval or 0 for no automatic screenshots.
    val screenshotIntervalMs: Long? = null

    @SerializedName("screenshotFormat")
    // Image settings for screenshot that will be taken.
    // If null then original raw image is taken.
    val screenshotFormat: com.dorlenia.facekomsdk.selfservice.models.HoloImageSettings? = null
}
