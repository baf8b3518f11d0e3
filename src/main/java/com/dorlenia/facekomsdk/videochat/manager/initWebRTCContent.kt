package com.dorlenia.facekomsdk.videochat.manager

import org.webrtc.SurfaceViewRenderer

internal suspend fun FaceKomManagerWithCompletion.initWebRTCContent(
    localRenderer: SurfaceViewRenderer,
    remoteRenderer: SurfaceViewRenderer,
    audioId: Int,
    videoId: Int,
): Any? {
    // The audioId and videoId values are passed through unchecked.
    return contentManager.initWebRTC(localRenderer, remoteRenderer, audioId, videoId)
}
