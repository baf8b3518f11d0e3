/*
 * Wraps one WebRtcManager behind the VideoController calls and uses mock to move the flow to a
 * next step. initVideo creates and starts the manager and stores it in video. setTorch,
 * switchCamera and stopVideo act on it only while it is set, and stopVideo clears it so initVideo
 * can run again. startRecording captures nothing itself; for two step names it waits, then emits
 * the following Step.
 */
package app.video.capture

import app.logging.printStackIfDebug
import android.content.Context
import android.hardware.camera2.CameraManager
import app.service.impl.MockSelfService
import app.webrtc.session.WebRtcManager
import com.dorlenia.facekomsdk.selfservice.controllers.VideoController
import com.dorlenia.facekomsdk.selfservice.models.PhotoVideoSize
import com.dorlenia.facekomsdk.selfservice.models.Step
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.SendChannel
import org.webrtc.Camera2Enumerator
import org.webrtc.SurfaceViewRenderer

open class VideoControllerImpl(
    private val mock: MockSelfService,
    private val step: String,
    private val errorChannel: SendChannel<Exception>,
) : VideoController {
    /**
     * Null until initVideo finishes and again after stopVideo.
     */
    var video: WebRtcManager? = null

    override suspend fun initVideo(
        context: Context,
        localVideoView: SurfaceViewRenderer,
        withFrontCamera: Boolean,
        muted: Boolean,
        torch: Boolean,
        photoVideoSize: PhotoVideoSize
    ) {
        // A second initVideo without stopVideo in between throws IllegalStateException rather than
        // replacing a running manager.
        check(video == null) { "Video already initialized" }
        val manager = WebRtcManager(context, null, errorChannel, withFrontCamera)
        manager.startLocalVideo(localVideoView, muted, torch, photoVideoSize)
        // Assigned only after startLocalVideo returns, so if starting throws, video stays null and
        // initVideo can be tried again.
        video = manager
    }

    override suspend fun setTorch(enabled: Boolean) {
        video?.setTorch(enabled)
    }

    override suspend fun startRecording() {
        // For "liveness-check" the caller is suspended 3000 ms before the id-front Step; for
        // "hologram", 2000 ms before id-back; any other step returns at once.
        when (step) {
            "liveness-check" -> {
                withContext(Dispatchers.Default) {
                    delay(3000)

                    mock.emitStep(
                        Step("id-front", true, false, null)
                    )
                }
            }

            "hologram" -> {
                withContext(Dispatchers.Default) {
                    delay(2000)

                    mock.emitStep(
                        Step("id-back", true, false, null)
                    )
                }
            }
        }
    }

    override suspend fun stopVideo() {
        // A repeated stopVideo finds video null and does nothing.
        if (video != null) {
            video?.stop()
            video = null
        }
    }

    override suspend fun switchCamera() {
        video?.switchCamera()
    }

    // Waits until the first camera with the requested facing is reported available, giving up after five seconds.
    override suspend fun waitForCameraAvailability(
        context: Context,
        frontCamera: Boolean
    ) {
        try {
            withContext(Dispatchers.Main) {
                val enumerator = Camera2Enumerator(context)

                val deviceIds = enumerator.deviceNames
                    .filter { frontCamera == enumerator.isFrontFacing(it) }

                // With no camera of the requested facing there is nothing to wait for, so it
                // returns at once.
                if (deviceIds.isEmpty()) return@withContext
                val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

                withTimeout(5000) {
                    suspendCancellableCoroutine<String> { continuation ->
                        val callback = object : CameraManager.AvailabilityCallback() {
                            override fun onCameraAvailable(cameraId: String) {
                                // Only the first matching id is watched; other cameras of the same
                                // facing are ignored.
                                if (cameraId == deviceIds[0]) {
                                    manager.unregisterAvailabilityCallback(this)
                                    // The isActive check avoids resuming after cancellation or
                                    // timeout; the resumed value is unused.
                                    if (continuation.isActive) continuation.resume("")
                                }
                            }
                        }

                        // Removes the callback when the wait is cancelled or times out.
                        continuation.invokeOnCancellation {
                            manager.unregisterAvailabilityCallback(callback)
                        }
                        // A null handler runs callbacks on the current thread's Looper, here the
                        // main thread; registering also reports cameras already available, so a
                        // free camera resumes at once.
                        manager.registerAvailabilityCallback(callback, null)
                    }
                }
            }
        } catch (e: Exception) {
            // Every exception here, the timeout included, is only logged, so the caller sees a
            // normal return either way.
            e.printStackIfDebug()
        }
    }
}
