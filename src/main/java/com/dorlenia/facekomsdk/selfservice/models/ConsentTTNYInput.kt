/*
 * Gson consent payload that pairs a boolean flag with a list of owner strings.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

class ConsentTTNYInput(
    @SerializedName("beneficialOwner")
    val beneficialOwner: Boolean,
    @SerializedName("owners")
    val owners: List<String>
)
