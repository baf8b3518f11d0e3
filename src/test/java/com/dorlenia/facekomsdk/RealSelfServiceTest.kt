package com.dorlenia.facekomsdk

import android.app.Application
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.os.Looper
import app.camera.capture.ImageCamera2Capturer
import app.nfc.emrtd.SetTorchAction
import app.nfc.emrtd.VideoFramer
import app.webrtc.session.WebRtcManager
import app.selfservice.server.SelfServiceServer
import com.dorlenia.facekomsdk.selfservice.controllers.InputController
import com.dorlenia.facekomsdk.selfservice.controllers.PhotoVideoController
import com.dorlenia.facekomsdk.selfservice.controllers.VideoController
import com.dorlenia.facekomsdk.selfservice.models.Customer
import com.dorlenia.facekomsdk.selfservice.models.IdType
import com.dorlenia.facekomsdk.selfservice.models.PhotoVideoSize
import com.dorlenia.facekomsdk.selfservice.models.ConnectionState
import com.dorlenia.facekomsdk.selfservice.models.RoomClosedReason
import com.dorlenia.facekomsdk.selfservice.models.Step
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.webrtc.SurfaceViewRenderer
import java.time.Duration

/**
 * The self-service SDK against the server replacement: settings handshake, socket auth and start,
 * the room's steps, a photo upload accepted, the room finished.
 * The manifest's application is not compiled yet, hence the plain Application.
 */
@RunWith(RobolectricTestRunner::class)
class RealSelfServiceTest {
    private var server: SelfServiceServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    @Test
    fun photoStepUploadAcceptedThenRoomFinishes() = runBlocking {
        val srv = SelfServiceServer.start(0, listOf("customer-portrait", "id-front"))
        server = srv
        val service = FaceKomSdk.createSelfServiceInstance(RuntimeEnvironment.getApplication(), srv.baseUrl())
        withTimeout(30_000) {
            service.init()
            assertEquals(ConnectionState.CONNECTED, service.connectionState)
            val steps = service.listenForStepEvents(true, true, true)
            val received = java.util.Collections.synchronizedList(mutableListOf<String>())
            // collected until the room ends (cancelOnRoomClosed); cancelling it would abort the room
            val collecting = async(Dispatchers.IO, start = CoroutineStart.UNDISPATCHED) { steps.collect { received.add(it.type) } }
            val room = service.startRoom("room-token", null)
            assertTrue(room.created)

            // first step: the customer portrait is uploaded and accepted, which brings the next one
            val photo = service.getController(PhotoVideoController::class.java, Step("customer-portrait", true, false, null))
            val upload = photo.uploadPhoto(byteArrayOf(1, 2, 3, 4))
            assertTrue(upload.actions.submitEnabled)
            photo.acceptPhoto(upload.attachmentId)
            while (received.size < 2) delay(20)
            // the last step accepted ends the room
            photo.acceptPhoto(upload.attachmentId)
            collecting.await()
            assertEquals(listOf("customer-portrait", "id-front"), received.toList())
            assertEquals(RoomClosedReason.Finished, service.getRoomClosedResponse()!!.reason)
        }
        assertTrue(srv.events.any { it.startsWith("GET settings") && it.contains("sdkVersion=2.4.27") && it.contains("osType=android") })
        assertEquals(listOf("auth", "start", "photo:candidate", "photo:finalize", "photo:finalize"),
            srv.events.filter { !it.startsWith("GET") && !it.startsWith("debug") })
        assertEquals(4, srv.uploads[0].size)
        service.disconnect()
    }

    @Test
    fun roomTokenMustBeOneTheTokenServiceIssued() = runBlocking {
        val srv = SelfServiceServer.start(0, listOf("customer-portrait"))
        server = srv
        val prepared = java.net.URL(srv.baseUrl() + "apps/sao/prepare").openConnection() as java.net.HttpURLConnection
        prepared.requestMethod = "POST"
        val id = org.json.JSONObject(prepared.inputStream.bufferedReader().readText()).getString("id")
        val service = FaceKomSdk.createSelfServiceInstance(RuntimeEnvironment.getApplication(), srv.baseUrl())
        withTimeout(30_000) {
            service.init()
            val refused = runCatching { service.startRoom("not-issued", null) }.exceptionOrNull()
            // the server's error (first ack argument) comes back as the cause of the emit failure
            assertTrue(generateSequence(refused) { it.cause }.any { it is com.dorlenia.facekomsdk.selfservice.exceptions.SelfServiceException && it.message == "Invalid token" })
            val token = android.util.Base64.encodeToString(id.toByteArray(), android.util.Base64.NO_WRAP)
            assertTrue(service.startRoom(token, null).created)
        }
        service.disconnect()
    }

    @Test
    fun registeredCustomerOpensARoomAndPassesItsSmsStep() = runBlocking {
        val srv = SelfServiceServer.start(0, listOf("2-factor"))
        server = srv
        val service = FaceKomSdk.createSelfServiceInstance(RuntimeEnvironment.getApplication(), srv.baseUrl())
        withTimeout(30_000) {
            service.init()
            val customer = { phone: String -> Customer("1.0", "phone", "15", "hu", "Anna", "Minta", phone, IdType.IdCard) }
            // a customer without a phone number is refused
            assertTrue(runCatching { service.register(customer("")) }.isFailure)
            val token = service.register(customer("+36301234567")).token
            val steps = service.listenForStepEvents(true, true, true)
            val received = java.util.Collections.synchronizedList(mutableListOf<String>())
            val collecting = async(Dispatchers.IO, start = CoroutineStart.UNDISPATCHED) { steps.collect { received.add(it.type) } }
            assertTrue(service.startRoom(token, null).created)
            while (received.isEmpty()) delay(20)

            val input = service.getController(InputController::class.java, Step("2-factor", true, false, null))
            input.requestSMSToken()
            // a wrong code leaves the room on its step; the code the SMS brought ends it
            assertTrue(runCatching { input.sendInput(if (srv.lastSmsCode() == "000000") "111111" else "000000") }.isFailure)
            input.sendInput(srv.lastSmsCode())
            collecting.await()
            assertEquals(listOf("2-factor"), received.toList())
            assertEquals(RoomClosedReason.Finished, service.getRoomClosedResponse()!!.reason)
        }
        service.disconnect()
    }

    @Test
    fun hologramScreenshotsAreScaledAndEncodedAsTheStepAsks() = runBlocking {
        val srv = SelfServiceServer.start(0, listOf("hologram"))
        server = srv
        val service = FaceKomSdk.createSelfServiceInstance(RuntimeEnvironment.getApplication(), srv.baseUrl())
        service.init()
        val data = com.google.gson.Gson().fromJson(
            """{"screenshotIntervalMs":500,"screenshotFormat":{"type":"jpeg","quality":0.8,"maxWidth":720}}""",
            com.dorlenia.facekomsdk.selfservice.models.StepData::class.java
        )
        val framer = service.getController(
            com.dorlenia.facekomsdk.selfservice.controllers.VideoController::class.java, Step("hologram", true, false, data)
        ) as app.nfc.emrtd.VideoFramer
        val frame = android.graphics.Bitmap.createBitmap(1920, 1080, android.graphics.Bitmap.Config.ARGB_8888)
        val jpeg = framer.processFrame(frame)
        assertEquals(0xFF.toByte(), jpeg[0])
        assertEquals(0xD8.toByte(), jpeg[1])
        // the width is limited to maxWidth, the height keeps the aspect ratio
        val decoded = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        assertEquals(720, decoded.width)
        assertEquals(405, decoded.height)
        service.disconnect()
    }

    @Test
    fun torchActionLightsTheCameraAndLeavesTheVideoRunning() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        addCamera(context, "0", CameraCharacteristics.LENS_FACING_BACK)
        val srv = SelfServiceServer.start(0, listOf("hologram"))
        server = srv
        val service = FaceKomSdk.createSelfServiceInstance(context, srv.baseUrl())
        service.init()
        val framer = service.getController(VideoController::class.java, Step("hologram", true, false, null)) as VideoFramer
        // the session's camera, as the framer's listener
        val manager = WebRtcManager(context, null, Channel<Exception>(Channel.UNLIMITED), false)
        manager.startLocalVideo(SurfaceViewRenderer(context), true, false, PhotoVideoSize())
        VideoFramer.listener = manager
        try {
            assertTrue(manager.waitForVideoFrame() != null)
            val session = { ReflectionHelpers.getField<ImageCamera2Capturer>(manager, "capturer").imageSession!! }
            SetTorchAction(framer, true)()
            assertEquals(CaptureRequest.FLASH_MODE_TORCH, session().captureRequestBuilder!!.get(CaptureRequest.FLASH_MODE))
            // the torch off leaves the camera picture going on
            SetTorchAction(framer, false)()
            assertEquals(CaptureRequest.FLASH_MODE_OFF, session().captureRequestBuilder!!.get(CaptureRequest.FLASH_MODE))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertTrue(manager.waitForVideoFrame() != null)
        } finally {
            VideoFramer.listener = null
            manager.stop()
        }
        service.disconnect()
    }
}
