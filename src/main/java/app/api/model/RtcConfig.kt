package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Wraps the ICE setup under a "config" key.
 */
class RtcConfig(
    @field:SerializedName("config")
    val config: IceConfig,
) {

    /**
     * Configuration of ICE servers.
     *
     * @property iceServers The list of ICE servers each with username and credentials plus URL
     */
    class IceConfig(
        @field:SerializedName("iceServers")
        val iceServers: List<IceServer> = emptyList(),
    ) {

        /**
         * Definition of an STUN or TURN server
         * @property username Username configured for this server
         * @property credential Credential configured for this server
         * @property url URL of the server
         */
        class IceServer {
            /**
             * username and credential are nullable because a server entry, such as STUN, may come
             * without them.
             */
            @field:SerializedName("username")
            var username: String? = null
            @field:SerializedName("credential")
            var credential: String? = null
            /**
             * A missing url key keeps the empty default.
             */
            @field:SerializedName("url")
            var url: String = ""
        }
    }
}
