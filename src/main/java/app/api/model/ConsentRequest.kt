/*
 * Gson request pairing a consent type string with consent data of any shape.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class ConsentRequest(
    @field:SerializedName("consentType")
    val consentType: String,
    @field:SerializedName("consentData")
    val consentData: Any
)
