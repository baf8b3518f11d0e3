package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

/**
 * type is a plain string; data may be null for a step.
 */
class Step(
    @SerializedName("type")
    val type: String,

    @SerializedName("required")
    val required: Boolean,

    @SerializedName("retry")
    val retry: Boolean,

    @SerializedName("data")
    val data: StepData?,

    @SerializedName("response")
    val response: Any? = null
)
