package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListenerWithData

internal suspend fun FaceKomManagerWithCompletion.connectSocketWithData(
    roomId: String,
    settings: SocketIOSettings,
    listener: CompletionListenerWithData,
) {
    // Same pattern as callCustomEndpointWithData: the content lambda goes to handleCompletionData
    // with SERVER_ERROR as the defaultError.
    handleCompletionData(
        content = { connectSocketContent(roomId, settings) },
        listener = listener,
        defaultError = FaceKomError.SERVER_ERROR,
    )
}
