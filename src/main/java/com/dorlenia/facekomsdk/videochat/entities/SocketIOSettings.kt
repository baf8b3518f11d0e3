/*
 * Holds socket.io connection options read from a JSON object whose keys are space-separated
 * phrases. Each option falls back to a default, so an empty object still yields a full
 * configuration, and all values are fixed once constructed.
 */
package com.dorlenia.facekomsdk.videochat.entities

import org.json.JSONObject

class SocketIOSettings(json: JSONObject) {

    /**
     * The key is the phrase "force new connection"; it defaults to true.
     */
    val forceNewConnection  = json.optBoolean("force new connection", true)
    val path: String = json.optString("path", "/socket.io")
    // falls back to the default transports when the value is missing or not a list
    val transports: List<String> = json.optJSONArray("transports")?.let { arr -> (0 until arr.length()).map { arr.optString(it) } } ?: listOf<String>("polling", "websocket")

    /**
     * Read from the key "preInitWebRTC timeout", defaulting to 200000.
     */
    val connectTimeout = json.optInt("preInitWebRTC timeout", 200000)
    val tryMultipleTransports = json.optBoolean("try multiple transports", true)

    val reconnect = json.optBoolean("reconnect", true)
    val reconnectDelay = json.optInt("reconnection delay", 1000)
    val reconnectLimit = json.optInt("reconnection limit", 1000)
    val reopenDelay = json.optInt("reopen delay", 10)
    val maxReconnectAttempts = json.optInt("max reconnection attempts", 20)
    /**
     * Read from the key "sync disconnect on unload".
     */
    val syncDisconnectOnUpload = json.optBoolean("sync disconnect on unload", true)

}
