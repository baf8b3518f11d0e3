/*
 * Controller contract for local camera video shown in a WebRTC SurfaceViewRenderer, with
 * recording, torch and camera switching.
 */
package com.dorlenia.facekomsdk.selfservice.controllers

import android.content.Context
import com.dorlenia.facekomsdk.selfservice.models.PhotoVideoSize
import org.webrtc.SurfaceViewRenderer

interface VideoController : SelfServiceController {
    /**
     * Torch defaults to off, and size limits default to PhotoVideoSize's values (848x480 video).
     */
    suspend fun initVideo(
        context: Context,
        localVideoView: SurfaceViewRenderer,
        withFrontCamera: Boolean,
        muted: Boolean,
        torch: Boolean = false,
        photoVideoSize: PhotoVideoSize = PhotoVideoSize(),
    )
    suspend fun stopVideo()
    suspend fun startRecording()
    suspend fun setTorch(enabled: Boolean)
    suspend fun switchCamera()
    /**
     * Suspends until the requested front or back camera can be used.
     */
    suspend fun waitForCameraAvailability(context: Context, frontCamera: Boolean)
}
