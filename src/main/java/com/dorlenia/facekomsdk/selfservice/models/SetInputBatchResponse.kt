/*
 * Gson model of a batch input reply; absent errorsAt leaves an empty array.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

class SetInputBatchResponse(
    /**
     * Invalid input indexes
     */
    @SerializedName("errorsAt")
    val errorsAt: IntArray = intArrayOf()
)
