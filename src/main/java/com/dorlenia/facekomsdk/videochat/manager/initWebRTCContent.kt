package com.dorlenia.facekomsdk.videochat.manager

import org.webrtc.SurfaceViewRenderer

internal suspend fun FaceKomManagerWithCompletion.initWebRTCContent(
    localRenderer: SurfaceViewRenderer,
    remoteRenderer: SurfaceViewRenderer,
    maxWidth: Int,
    maxHeight: Int,
): Any? {
    // The maxWidth and maxHeight values are passed through unchecked.
    return contentManager.initWebRTC(localRenderer, remoteRenderer, maxWidth, maxHeight)
}
