/*
 * Mock photo controller built on VideoControllerImpl: it simulates uploads with a delay and a
 * random failure, takes frames from the inherited video, and has acceptPhoto move the shared
 * MockSelfService to the next Step for the current capture step.
 */
package app.video.capture

import android.graphics.Bitmap
import app.service.impl.MockSelfService
import com.dorlenia.facekomsdk.selfservice.controllers.PhotoVideoController
import com.dorlenia.facekomsdk.selfservice.models.Step
import com.dorlenia.facekomsdk.selfservice.models.UploadPhotoResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext
import kotlin.random.Random

class MockPhotoVideoController(
    private val mock: MockSelfService,
    private val step: String,
    errorChannel: SendChannel<in Exception>
) : VideoControllerImpl(mock, step, errorChannel), PhotoVideoController {
    override suspend fun uploadPhoto(photoData: ByteArray): UploadPhotoResponse {
        return withContext(Dispatchers.Default) {
            // Seeded from the clock; nextFloat lies in [0, 1), so values above 0.7 make about 30%
            // of uploads fail after the 2-second wait.
            val rand = Random(System.currentTimeMillis())
            delay(2000)
            if (rand.nextFloat() > 0.7)
                throw IllegalStateException("Random error")
            UploadPhotoResponse(0, UploadPhotoResponse.Actions(true, true, true), Any())

        }
    }

    override suspend fun getCurrentFrame(): Bitmap? {
        // Read on the Main dispatcher; yields null when the inherited video is null.
        return withContext(Dispatchers.Main) {
            video?.getCurrentFrame()
        }
    }

    override suspend fun acceptPhoto(attachmentId: Int) {

        // Unlike the other mock controllers, an unmatched step is silently ignored and emits
        // nothing.
        when (step) {
            "customer-portrait" -> {
                mock.emitStep(Step("liveness-check", true, false, null))
            }

            "id-front" -> {
                mock.emitStep(Step("hologram", true, false, null, null))

            }

            "id-back" -> {
                mock.emitStep(Step("emrtd", false, false, null))

            }
        }
    }
}
