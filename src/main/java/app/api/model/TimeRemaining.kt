/*
 * Gson model carrying remaining time as a whole number of seconds.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class TimeRemaining(
    @field:SerializedName("remainingSeconds")
    val remainingSeconds: Int,
)
