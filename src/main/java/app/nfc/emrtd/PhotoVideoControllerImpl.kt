/*
 * Implements the photo steps of a self-service flow: reading the current video frame, sending
 * candidate photo bytes, and finalizing a chosen attachment. The socket, the mutex and the WebRTC
 * manager are inherited from VideoFramer, and each call is wrapped in log with its name and
 * arguments.
 */
package app.nfc.emrtd

import android.graphics.Bitmap
import app.api.model.AttachmentInfo
import app.json.ValueHolder
import app.webrtc.session.ApiClient
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.selfservice.controllers.PhotoVideoController
import com.dorlenia.facekomsdk.selfservice.models.StepData
import com.dorlenia.facekomsdk.selfservice.models.UploadPhotoResponse
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.sync.withLock

class PhotoVideoControllerImpl(
    stepData: StepData?,
    socket: ApiClient,
    stopVideoChannel: ValueHolder<ConflatedBroadcastChannel<Boolean>>,
    errorChannel: SendChannel<FaceKomException>
) : VideoFramer(stepData, socket, stopVideoChannel, errorChannel),
    PhotoVideoController {
    // The frame is logged by its size only, not as JSON.
    override suspend fun getCurrentFrame(): Bitmap? =
        log("""getCurrentFrame""", formatter = BitmapDescriber) {
            // The inherited mutex guards webRtcManager, and when that manager is null the returned
            // frame is null.
            mutex.withLock { webRtcManager?.getCurrentFrame() }
        }

    override suspend fun uploadPhoto(photoData: ByteArray): UploadPhotoResponse =
        log("""uploadPhoto""", """size = ${photoData.size}""") {
            with(socket) {
                // Only the byte count is logged, and the server reply is parsed into
                // UploadPhotoResponse.
                parse<UploadPhotoResponse>(
                    send("selfService:v2:photo:candidate", true, photoData, true)
                )
            }
        }

    override suspend fun acceptPhoto(attachmentId: Int): Unit =
        log("""acceptPhoto""", """attachmentId = $attachmentId""") {
            // The send result is discarded, so this returns Unit.
            socket.send("selfService:v2:photo:finalize", true, AttachmentInfo(attachmentId), true)
        }
}
