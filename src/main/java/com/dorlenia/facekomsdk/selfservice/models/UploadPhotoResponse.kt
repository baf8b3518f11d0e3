/*
 * Gson model of a photo upload reply: the stored attachment id plus nested flags for allowed
 * follow-up actions.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so absent attachmentId reads as 0 and absent actions as all-false.
 */
class UploadPhotoResponse (
    @SerializedName("attachmentId")
    val attachmentId: Int = 0,

    @SerializedName("actions")
    val actions: Actions = Actions(),

    @SerializedName("response")
    var response: Any? = null
) {
    /**
     * image face check results
     */
    class Actions(
        @SerializedName("retryEnabled")
        val retryEnabled: Boolean = false,

        @SerializedName("submitEnabled")
        val submitEnabled: Boolean = false,

        @SerializedName("recognitionValid")
        val recognitionValid: Boolean = false
    )
}
