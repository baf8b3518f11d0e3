/*
 * Gson model that reads a single string from the JSON nvuId key.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.models

import com.google.gson.annotations.SerializedName

class  NvuModel (
    @SerializedName("nvuId")
    val nvuId : String
    )
