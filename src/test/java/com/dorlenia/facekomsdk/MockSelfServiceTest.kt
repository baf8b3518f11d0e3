package com.dorlenia.facekomsdk

import android.app.Application
import com.dorlenia.facekomsdk.selfservice.controllers.PhotoVideoController
import com.dorlenia.facekomsdk.selfservice.models.Customer
import com.dorlenia.facekomsdk.selfservice.models.IdType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
}
