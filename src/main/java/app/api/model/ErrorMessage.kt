/*
 * Gson model carrying one message string under the "message" key.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class ErrorMessage(
    @field:SerializedName("message")
    val message: String,
)
