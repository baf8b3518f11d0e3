/*
 * Asks contentManager to set up WebRTC with the local and remote renderers at the given video
 * width and height. The result, with data, goes to the listener.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListenerWithData
import org.webrtc.SurfaceViewRenderer

class InitWebRtcAction(
    private val completion: FaceKomManagerWithCompletion,
    private val localRenderer: SurfaceViewRenderer,
    private val remoteRenderer: SurfaceViewRenderer,
    private val videoWidth: Int,
    private val videoHeight: Int,
    private val listener: CompletionListenerWithData<Any?>
) {
    suspend operator fun invoke() {
        // The init call is handed to handleCompletionData as a lambda, along with the listener and
        // FEEDBACK_ERROR as the error kind.
        completion.handleCompletionData(
            { completion.contentManager.initWebRTC(localRenderer, remoteRenderer, videoWidth, videoHeight) },
            listener,
            FaceKomError.FEEDBACK_ERROR
        )
    }
}
