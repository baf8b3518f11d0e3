/*
 * Runs the socket connection through handleCompletionData so the outcome reaches a
 * CompletionListenerWithData.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListenerWithData

internal suspend fun FaceKomManagerWithCompletion.connectSocketWithData(
    baseUrl: String,
    settings: SocketIOSettings,
    listener: CompletionListenerWithData<Any?>,
) {
    // Passing connectSocketContent inside a lambda leaves its invocation to handleCompletionData;
    // SERVER_ERROR is given as the onError value.
    handleCompletionData(
        cmd = { connectSocketContent(baseUrl, settings) },
        listener = listener,
        onError = FaceKomError.SERVER_ERROR,
    )
}
