package com.dorlenia.facekomsdk

import android.app.Application
import android.hardware.camera2.CameraCharacteristics
import app.selfservice.server.SelfServiceServer
import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.enums.SocketEvent
import com.dorlenia.facekomsdk.videochat.manager.FaceKomManager
import kotlinx.coroutines.flow.produceIn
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
import org.webrtc.SurfaceViewRenderer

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
    fun agentInvitesTheWaitingCustomerAndTheCallIsSetUpThenClosed() = runBlocking {
        val srv = SelfServiceServer.start(0, emptyList())
        server = srv
        val app = RuntimeEnvironment.getApplication()
        // the phone's front camera
        addCamera(app, "1", CameraCharacteristics.LENS_FACING_FRONT)
        val manager = FaceKomManager()
        manager.init(app)
        withTimeout(30_000) {
            val settings = manager.getSettings(srv.baseUrl() + "api/mobile/settings")
            assertTrue(settings.result!!.isCompatible)
            assertEquals(true, manager.connectSocket(srv.baseUrl(), settings.result!!.socketIOSettings!!).result)
            val auth = manager.sendAuth("customer-token", null)
            assertTrue(auth.result!!.isNotEmpty())
            val events = manager.observeMainEvents().produceIn(this)
            // the first customer in the waiting room is at place 0
            assertEquals(0, manager.sendJoinWaitingRoom().result)
            while (events.receive().first != SocketEvent.VIDEOCHAT_INVITE) continue
            val room = manager.initWebRTC(SurfaceViewRenderer(app), SurfaceViewRenderer(app))
            assertTrue(room.error == null && room.result != null)
            // the agent answers the customer's video offer, then ends the call
            while (events.receive().first != SocketEvent.VIDEOCHAT_CLOSE) continue
            events.cancel()
            manager.hangUp()
        }
        assertEquals(listOf("mobile:auth", "join-waiting-room", "mobile:envData", "videochat:join", "videochat:senderPeer:init", "videochat:senderPeer:start"),
            srv.events.filter { !it.startsWith("GET") && it != "videochat:leave" && it != "videochat:senderPeer:candidate" }.take(6))
    }

    @Test
    fun validationSubmitAnsweredWithDataEndsWithAParseError() = runBlocking {
        // the server acknowledges a submitted validation with (null, {...}) instead of a status text
        val result = withTimeout(5_000) {
            kotlinx.coroutines.suspendCancellableCoroutine<com.dorlenia.facekomsdk.videochat.entities.FaceKomResult<Unit>> {
                app.videochat.core.rtc.socket.SocketManager.ValidationSubmitAck(it).call(org.json.JSONObject.NULL, org.json.JSONObject())
            }
        }
        assertEquals(FaceKomError.PARSE_ERROR, result.error)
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
