/*
 * Starts a video session once, logging the call and any failure before rethrowing it as a
 * FaceKomException. The shared VideoFramer mutex guards the check that no listener exists, the
 * session start on the main thread and the launch of a background IO job whose handle is stored on
 * the owner.
 */
package app.nfc.emrtd

import android.content.Context
import app.json.GsonProvider
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.common.exceptions.WebRTCAlreadyInitialized
import com.dorlenia.facekomsdk.selfservice.models.PhotoVideoSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.webrtc.SurfaceViewRenderer

class InitVideoAction(
    private val owner: VideoFramer,
    private val size: PhotoVideoSize?,
    private val context: Context,
    private val frontCam: Boolean,
    private val renderer: SurfaceViewRenderer,
    private val withAudio: Boolean,
    private val withPhoto: Boolean,
) {

    suspend operator fun invoke() {
        try {
            // The size is serialized to JSON for the log only when one was supplied.
            if (size == null) {
                owner.forwardLog("initVideo()")
            } else {
                owner.forwardLog("initVideo(${GsonProvider.gson.toJson(size)})")
            }
            // Holding the lock makes the listener check and session start atomic, so two
            // overlapping calls cannot both see a null listener.
            VideoFramer.mutex.withLock {
                if (VideoFramer.listener != null) {
                    throw WebRTCAlreadyInitialized()
                }
                withContext(Dispatchers.Main) {
                    StartSessionAction(owner, size, context, frontCam, renderer, withAudio, withPhoto).invoke()
                }
                // The GlobalScope job outlives this call, and only the handle kept in owner.ioJob
                // can reach it afterwards.
                owner.ioJob = (GlobalScope.launch(Dispatchers.IO) {
                    StopFramingAction(owner).invoke()
                })
            }
        } catch (e: FaceKomException) {
            owner.forwardLog("initVideo() -> EXCEPTION: ${e.message}")
            throw e
        } catch (e: Exception) {
            val kEx: FaceKomException = FaceKomException(e)
            owner.forwardLog("initVideo() -> EXCEPTION: ${kEx.message}")
            throw kEx
        }
    }
}
