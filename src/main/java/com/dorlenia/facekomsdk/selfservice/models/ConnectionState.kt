/*
 * Connection lifecycle states exposed by connectionState and its change flow.
 */
package com.dorlenia.facekomsdk.selfservice.models

enum class ConnectionState {
    DISCONNECTED,
    CONNECTED,
    RECONNECTING,
    RECONNECTED,
    CLOSED
}
