package com.dorlenia.facekomsdk

import android.app.Application
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.os.Looper
import java.time.Duration
import app.video.capture.VideoControllerImpl
import com.dorlenia.facekomsdk.selfservice.controllers.PhotoVideoController
import com.dorlenia.facekomsdk.selfservice.controllers.VideoController
import com.dorlenia.facekomsdk.selfservice.models.PhotoVideoSize
import com.dorlenia.facekomsdk.selfservice.models.Step
import com.dorlenia.facekomsdk.selfservice.models.Customer
import com.dorlenia.facekomsdk.selfservice.models.IdType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.webrtc.SurfaceViewRenderer

/**
 * The SDK's mock self-service (FaceKomSdk.createMockSelfServiceInstance): a room starts at
 * "2-factor", a restarted room resumes its last step, register starts over.
 * The manifest's application is not compiled yet, hence the plain Application.
 */
@RunWith(RobolectricTestRunner::class)
class MockSelfServiceTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun newRoomStartsAtTwoFactorAndStepFlowDeliversIt() = runBlocking {
        val service = FaceKomSdk.createMockSelfServiceInstance(context)
        service.init()
        val room = service.startRoom("token", null)
        assertTrue(room.created)
        assertEquals(1800, room.remainingSeconds)
        val step = service.listenForStepEvents(true, true, true).first()
        assertEquals("2-factor", step.type)
        assertEquals("2-factor", service.getCurrentStep().type)
    }

    @Test
    fun restartedRoomResumesLastStepUntilRegisterClearsIt() = runBlocking {
        val first = FaceKomSdk.createMockSelfServiceInstance(context)
        first.init()
        first.startRoom("token", null)

        val second = FaceKomSdk.createMockSelfServiceInstance(context)
        second.init()
        val resumed = second.startRoom("token", null)
        assertFalse(resumed.created)
        assertEquals("2-factor", second.listenForStepEvents(true, true, true).first().type)

        second.register(Customer("1.0", "test", "15", "hu", "Anna", "Kiss", "+36301234567", IdType.IdCard))
        val third = FaceKomSdk.createMockSelfServiceInstance(context)
        third.init()
        assertTrue(third.startRoom("token", null).created)
    }

    @Test
    fun controllerForStepIsTheRequestedKind() = runBlocking {
        val service = FaceKomSdk.createMockSelfServiceInstance(context)
        service.init()
        service.startRoom("token", null)
        val controller = service.getController(PhotoVideoController::class.java, service.getCurrentStep())
        assertTrue(controller is PhotoVideoController)
    }

    @Test
    fun torchLightsTheCameraAndLeavesTheVideoRunning() = runBlocking {
        addCamera(context, "0", CameraCharacteristics.LENS_FACING_BACK)
        val service = FaceKomSdk.createMockSelfServiceInstance(context)
        service.init()
        service.startRoom("token", null)
        val video = service.getController(VideoController::class.java, Step("hologram", true, false, null)) as VideoControllerImpl
        video.initVideo(context, SurfaceViewRenderer(context), false, true, false, PhotoVideoSize())
        val manager = video.video!!
        assertNotNull(manager.waitForVideoFrame())
        val session = { ReflectionHelpers.getField<app.camera.capture.ImageCamera2Capturer>(manager, "capturer").imageSession!! }

        video.setTorch(true)
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, session().captureRequestBuilder!!.get(CaptureRequest.FLASH_MODE))
        // the torch off leaves the camera picture going to the room
        video.setTorch(false)
        assertEquals(CaptureRequest.FLASH_MODE_OFF, session().captureRequestBuilder!!.get(CaptureRequest.FLASH_MODE))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertNotNull(manager.waitForVideoFrame())
        video.stopVideo()
    }
}
