package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

/**
 * @param [idType]: One of accepted document types configured in room.
 */
class Customer(
    @SerializedName("versionNumber")
    val versionNumber: String,
    @SerializedName("deviceType")
    val deviceType: String,
    @SerializedName("deviceOsVersion")
    val deviceOsVersion: String,
    @SerializedName("locale")
    val locale: String,
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("idType")
    val idType: IdType
)
