/*
 * Asks contentManager to connect the socket at baseUrl with the given SocketIOSettings and returns
 * its Boolean FaceKomResult unchanged.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult

import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings

internal suspend fun FaceKomManagerWithCompletion.connectSocketContent(
    baseUrl: String,
    settings: SocketIOSettings,
): FaceKomResult<Boolean> {
    return contentManager.connectSocket(baseUrl, settings)
}
