/*
 * Holds the register token that is later passed to startRoom; it is empty when absent.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

class RegisterResponse(
    @SerializedName("token")
    val token: String = ""
)
