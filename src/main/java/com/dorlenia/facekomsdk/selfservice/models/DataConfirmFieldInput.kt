/*
 * One key and nullable value pair sent through sendInputFieldBatch.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

class DataConfirmFieldInput(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: Any?,
)
