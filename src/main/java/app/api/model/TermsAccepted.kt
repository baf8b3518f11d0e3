/*
 * Gson model with an accepted flag that defaults to true.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class TermsAccepted(
    @field:SerializedName("accepted")
    val accepted: Boolean = true,
)
