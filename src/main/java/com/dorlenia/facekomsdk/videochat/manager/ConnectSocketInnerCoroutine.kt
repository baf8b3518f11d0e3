/*
 * Hands the token and SocketIOSettings to the content manager's connectSocket and returns the
 * FaceKomResult it gives.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings

class ConnectSocketInnerCoroutine(
    private val closures: FaceKomManagerWithClosures,
    private val token: String,
    private val settings: SocketIOSettings,
) {
    suspend fun run(): FaceKomResult<*> {
        return closures.contentManager.connectSocket(token, settings)
    }
}
