/*
 * Gson model of a handshake reply.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class HandshakeResponse {

    @field:SerializedName("isCompatible")
    var isCompatible: Boolean = false

    /**
     * Filled from the JSON key "socketioSettings"; reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    @field:SerializedName("socketioSettings")
    lateinit var socketSettings: SocketOptions
}
