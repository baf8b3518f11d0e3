/*
 * Holds the id and url that Gson reads from a token response.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.utils.postcall

import com.google.gson.annotations.SerializedName

class Token {
    @SerializedName("id")
    val id: String = ""

    @SerializedName("url")
    val url: String = ""

}
