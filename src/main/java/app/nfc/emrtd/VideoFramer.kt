package app.nfc.emrtd

import android.content.Context
import app.api.model.RtcConfig
import app.webrtc.session.WebRtcManager
import com.google.gson.reflect.TypeToken
import com.dorlenia.facekomsdk.selfservice.models.StepData
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.receiveOrNull
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer

internal class VideoFramer {
    private var dispatcher: ExecutorCoroutineDispatcher? = null
    private var channel = AtomicReference<ConflatedBroadcastChannel<Boolean>?>()
    private var stepData: StepData? = null

    suspend fun startMeasuringScreenQuality(scope: CoroutineScope) {
        scope.async(dispatcher!!) {
            try {
                val data = stepData!!
                callWithLog("Start video framing: interval ${data.screenshotIntervalMs} ")
                while (true) {
                    // The interval is re-read every pass, and the first frame is taken one
                    // interval after start.
                    delay(stepData!!.screenshotIntervalMs!!)
                    try {
                        callWithLog("imageFrame: get")
                        listener?.getCurrentFrame()?.let {frameBitmap ->
                            val bytes = processFrame(frameBitmap)
                            callWithLog("imageFrame: processed: ${bytes.size}")
                            // The upload runs in its own coroutine so a slow send does not delay
                            // the next capture; uploads may overlap.
                            launch(dispatcher!!) {
                                try {
                                    callWithLog("imageFrame: send ${bytes.size}")
                                    socket.postBytes(
                                        "selfService:v2:hologram:screenshot",
                                        true,
                                        bytes,
                                        true
                                    )
                                } catch (e: Exception) {
                                    e.printStackIfDebug()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failing frame is logged and the loop continues with the next interval.
                        callWithLog("imageFrame: EXCEPTION ${e.message}")
                        e.printStackIfDebug()
                    }
                }
            } catch (ce: CancellationException) {
                // cancellation ends the framing loop
            } catch (e: Exception) {
                e.printStackIfDebug()
                return@async
            }
            // Reached only after cancellation; the loop never exits otherwise and other exceptions
            // return early.
            callWithLog("Video framing stopped")
        }
    }

    suspend fun stopVideo() {
            callWithLog("Stop framing")
            channel.get()?.let {
                // Sending true before closing is what wakes a StopFramingAction waiting on this
                // channel.
                it.send(true)
                it.close()
                channel.set(null)
            }
            listener?.let {
                callWithLog("RTC listener: destroy")
                it.destroy()
                listener = null
            }

    }

    private suspend fun callWithLog(log: String) {
        listener?.callWithLog("       . [EMRTD] VideoFramer :  $log")
    }
    inner class InitVideoAction(
        private val localView: SurfaceViewRenderer,
        private val frontCam: Boolean,
        private val state: RtcConfig,
        private val scope: CoroutineScope,
        private val context: Context,
        private val eglBase: EglBase
    ) {

        inner class StartSessionAction {
            suspend fun run() {
                val manager = WebRtcManager(
                    state,
                    socket,
                    errorChannel,
                    scope
                )
                manager.startLocalVideo(
                    localView,
                    frontCam,
                    context,
                    eglBase
                )
                // Set only after startLocalVideo returns, so framing sees no listener until local
                // video has started.
                listener = manager
            }
        }

        inner class StopFramingAction {
            suspend fun run() {
                try {
                    // Closing the previous channel releases any earlier waiter with null, so only
                    // the newest StopFramingAction can trigger stopVideo.
                    channel.get()?.close()
                    channel.set(ConflatedBroadcastChannel())
                    // Suspends until a value arrives on the fresh channel; only stopVideo sends
                    // true, while a close yields null and leaves the video running.
                    if (channel.get()!!.openSubscription().receiveOrNull() == true) {
                        val oldChannel = channel.get()
                        oldChannel?.close()
                        channel.set(null)
                        stopVideo()
                    }
                } catch (e: Exception) {
                    e.printStackIfDebug()
                }
            }
        }
    }
    class ResponseTypeToken: TypeToken<RtcConfig>()
    companion object {
        /**
         * Shared by every instance; StartSessionAction sets it and stopVideo clears it.
         */
        var listener: WebRtcManager? = null
        private val emptyStringLambda: (RtcConfig) -> String = { "" }
    }
}
