/*
 * Connects the socket with a token and SocketIOSettings. The connect call is wrapped in an inner
 * command, and handleCompletionData routes the outcome to onError or onSuccess.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings

class ConnectSocketCoroutine(
    private val closures: FaceKomManagerWithClosures,
    private val token: String,
    private val settings: SocketIOSettings,
    private val onError: (FaceKomError) -> Unit,
    private val onSuccess: (Any?) -> Unit
) {
    suspend fun run() {
        val inner = ConnectSocketInnerCoroutine(closures, token, settings)

        // The connect call is passed as a reference, not invoked here, along with SERVER_ERROR.
        closures.handleCompletionData(
            cmd = inner::run,
            error = FaceKomError.SERVER_ERROR,
            onError = onError,
            onSuccess = onSuccess
        )
    }
}
