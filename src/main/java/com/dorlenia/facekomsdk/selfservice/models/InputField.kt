/*
 * Describes one step input field read through Gson; every property has a default, so a missing
 * JSON key leaves an empty string, false or null.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

/**
 * The constraint properties stay null unless the JSON supplies them.
 */
class InputField(
    @SerializedName("key")
    val key: String = "",
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("editable")
    val editable: Boolean = false,
    @SerializedName("type")
    val type: String = "",
    @SerializedName("required")
    val required: Boolean = false,
    @SerializedName("pattern")
    val pattern: String? = null,
    @SerializedName("options")
    val options: List<String>? = null,
    @SerializedName("minLength")
    val minLength: Int? = null,
    @SerializedName("maxLength")
    val maxLength: Int? = null,
)
