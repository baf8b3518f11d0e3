package app.webrtc.session

import com.dorlenia.facekomsdk.selfservice.models.ConnectionState

/**
 * After the room was aborted by a drop while connected: tells the server the room is aborted,
 * once the socket is connected again; a failure is left as it is.
 */
suspend fun abortRetryAction(apiClient: ApiClient) {
    if (apiClient.connectionState == ConnectionState.CONNECTED) {
        try {
            apiClient.sendWithoutAck("selfService:v2:abort", null)
        } catch (e: Exception) {
            // the room is already closed on this side
        }
    }
}

/**
 * After the step flow ended for any other reason: while the link is being re-established, runs
 * the client's reconnect.
 */
suspend fun retryFallbackAction(apiClient: ApiClient) {
    if (!apiClient.roomClosing && apiClient.connectionState == ConnectionState.RECONNECTING) {
        apiClient.doReconnect()
    }
}
