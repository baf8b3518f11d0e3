/*
 * Gson model of socket connection settings whose JSON keys are space-separated phrases rather than
 * the property names, so each key must match the incoming JSON exactly. Every field has a default,
 * so SocketOptions() can be built with no arguments.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * The default transports list puts polling before websocket.
 */
class SocketOptions(
    @field:SerializedName("force new connection")
    val forceNewConnection: Boolean = true,
    @field:SerializedName("path")
    val path: String = "/socket.io",
    @field:SerializedName("transports")
    val transports: List<String> = listOf("polling", "websocket"),
    @field:SerializedName("connect timeout")
    val connectTimeout: Int = 1000,
    @field:SerializedName("try multiple transports")
    val tryMultipleTransports: Boolean = true,
    @field:SerializedName("reconnect")
    val reconnect: Boolean = true,
    @field:SerializedName("reconnection delay")
    val reconnectDelay: Int = 1000,
    @field:SerializedName("reconnection limit")
    val reconnectLimit: Int = 1000,
    @field:SerializedName("reopen delay")
    val reopenDelay: Int = 10,
    @field:SerializedName("max reconnection attempts")
    val maxReconnectAttempts: Int = 20,
    @field:SerializedName("sync disconnect on unload")
    val syncDisconnectOnUpload: Boolean = true,
)
