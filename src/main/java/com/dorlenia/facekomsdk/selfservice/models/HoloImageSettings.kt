/*
 * Gson-mapped image settings: a type string, a float quality and a maximum width.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

class HoloImageSettings(
    @SerializedName("type")
    val type: String,
    @SerializedName("quality")
    val quality: Float,
    @SerializedName("maxWidth")
    val maxWidth: Int,
)
