/*
 * Gson model of one step sent by the server: type names the step, data holds its settings, and
 * flags mark required, retry, controllable and page-leave state.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

class Step(
    @SerializedName("type")
    val type: String,

    @SerializedName("required")
    val required: Boolean = false,

    @SerializedName("retry")
    val retry: Boolean = false,


    @SerializedName("data")
    val data: StepData?,

    @SerializedName("response")
    val response: Any? = null,

    @SerializedName("controllable")
    val controllable: Boolean = false,

    @SerializedName("hasUserLeftPage")
    val hasUserLeftPage: Boolean = false
)
