package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

/**
 * value is a fraction, so 0.5 means halfway.
 */
class StepProgress(
    @SerializedName("stepType")
    val stepType: String,

    @SerializedName("value")
    //Between 0 and 1
    val value: Float,

    @SerializedName("message")
    // Localized message to show to users
    val message: String
)
