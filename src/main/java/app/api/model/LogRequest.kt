/*
 * Gson request with one optional log flag that defaults to null.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class LogRequest(
    @field:SerializedName("log")
    val log: Boolean? = null,
)
