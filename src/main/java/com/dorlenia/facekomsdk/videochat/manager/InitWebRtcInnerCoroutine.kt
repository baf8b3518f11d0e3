/*
 * Asks the content manager to initialise WebRTC with the local and remote SurfaceViewRenderers and
 * the given width and height, and returns the FaceKomResult it gives.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import org.webrtc.SurfaceViewRenderer

class InitWebRtcInnerCoroutine(
    private val closures: FaceKomManagerWithClosures,
    private val localRenderer: SurfaceViewRenderer,
    private val remoteRenderer: SurfaceViewRenderer,
    private val width: Int,
    private val height: Int,
) {
    suspend fun run(): FaceKomResult<*> {
        return closures.contentManager.initWebRTC(localRenderer, remoteRenderer, width, height)
    }
}
