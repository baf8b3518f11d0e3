/*
 * Wraps contentManager.initWebRTC in handleCompletion with SERVER_ERROR as its error value;
 * success calls onClose with null, and onError is handed straight through.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import org.webrtc.SurfaceViewRenderer

suspend fun FaceKomManagerWithClosures.initWebRTCCompletion(
    localRenderer: SurfaceViewRenderer,
    remoteView: SurfaceViewRenderer?,
    maxWidth: Int,
    maxHeight: Int,
    onClose: (FaceKomError?) -> Unit,
    onError: (FaceKomError) -> Unit
) {
    handleCompletion(
        cmd = {
            contentManager.initWebRTC(localRenderer, remoteView!!, maxWidth, maxHeight)
        },
        error = FaceKomError.SERVER_ERROR,
        onSuccess = { onClose(null) },
        onError = onError
    )
}
