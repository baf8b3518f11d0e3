package com.dorlenia.facekomsdk

import android.app.Application
import app.selfservice.server.SelfServiceServer
import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.manager.FaceKomManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Video chat with an agent (FaceKomManager) against the server replacement: settings, socket,
 * authentication, waiting-room place; a missing token is refused.
 * The manifest's application is not compiled yet, hence the plain Application.
 */
@RunWith(RobolectricTestRunner::class)
class VideoChatManagerTest {
    private var server: SelfServiceServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    @Test
    fun authenticatedCustomerGetsWaitingRoomPlace() = runBlocking {
        val srv = SelfServiceServer.start(0, emptyList())
        server = srv
        val manager = FaceKomManager()
        manager.init(RuntimeEnvironment.getApplication())
        withTimeout(30_000) {
            val settings = manager.getSettings(srv.baseUrl() + "api/mobile/settings")
            assertTrue(settings.result!!.isCompatible)
            assertEquals(true, manager.connectSocket(srv.baseUrl(), settings.result!!.socketIOSettings!!).result)
            val auth = manager.sendAuth("customer-token", null)
            assertTrue(auth.result!!.isNotEmpty())
            // the first customer in the waiting room is at place 0
            assertEquals(0, manager.sendJoinWaitingRoom().result)
        }
        assertEquals(listOf("mobile:auth", "join-waiting-room"), srv.events.filter { !it.startsWith("GET") })
    }

    @Test
    fun emptyTokenIsRefused() = runBlocking {
        val srv = SelfServiceServer.start(0, emptyList())
        server = srv
        val manager = FaceKomManager()
        manager.init(RuntimeEnvironment.getApplication())
        withTimeout(30_000) {
            val settings = manager.getSettings(srv.baseUrl() + "api/mobile/settings").result!!
            manager.connectSocket(srv.baseUrl(), settings.socketIOSettings!!)
            assertEquals(FaceKomError.AUTH_ERROR, manager.sendAuth("", null).error)
        }
    }
}
