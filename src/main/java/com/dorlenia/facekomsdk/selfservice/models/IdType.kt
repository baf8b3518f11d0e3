/*
 * Accepted document types, which Gson reads and writes as the lowercase hyphenated strings below.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

enum class IdType {
    @SerializedName("id-card")
    IdCard,
    @SerializedName("driving-licence")
    DrivingLicence,
    @SerializedName("passport")
    Passport
}
