/*
 * Result of acceptConfirmation; retryLeft defaults to -1 and errorAtKeys to empty when the JSON
 * omits them.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

class DataConfirmAcceptedResponse(
    @SerializedName("retryLeft")
    val retryLeft: Int = -1,

    @SerializedName("errorAtKeys")
    val errorAtKeys: Array<String> = arrayOf(),
)
