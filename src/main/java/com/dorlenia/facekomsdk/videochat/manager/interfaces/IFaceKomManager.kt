/*
 * Declares the operations of a video-chat manager, grouped as connection, person, queue,
 * validation, agent, WebRTC and other actions. Most requests are suspend functions that return a
 * FaceKomResult, while a few return nothing and the state checks are plain calls. Socket events
 * reach callers as Flows from observeMainEvents and observeRemoteStreamEvent, not through
 * callbacks.
 */
package com.dorlenia.facekomsdk.videochat.manager.interfaces

import app.videochat.audio.CallAudioManager
import com.dorlenia.facekomsdk.videochat.entities.CallbackResponse
import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import com.dorlenia.facekomsdk.videochat.entities.FeedbackData
import com.dorlenia.facekomsdk.videochat.entities.RoomData
import com.dorlenia.facekomsdk.videochat.entities.Settings
import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings
import com.dorlenia.facekomsdk.videochat.enums.SocketEvent

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.flow.Flow

import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer

interface IFaceKomManager {
    // connection
    suspend fun connectSocket(
        baseUrl: String,
        socketSettings: SocketIOSettings,
    ): FaceKomResult<Boolean>

    /**
     * dispose defaults to true, so a bare disconnect() passes true.
     */
    suspend fun disconnect(dispose: Boolean = true)

    suspend fun getSettings(
        settingsUrl: String,
    ): FaceKomResult<Settings>

    fun isSocketConnected(): Boolean

    /**
     * Each emission pairs an event with its raw arguments, which collectMainEvents forwards to a
     * SocketEventListener on the main thread.
     */
    fun observeMainEvents(): Flow<Pair<SocketEvent, Array<out Any?>>>

    fun observeRemoteStreamEvent(): Flow<Unit>

    // person actions
    suspend fun sendAuth(
        token: String,
        task: String?,
    ): FaceKomResult<String>

    /**
     * Overload that takes the auth data as one deeplink JSON string in place of a separate token
     * and task.
     */
    suspend fun sendAuth(deeplinkJsonString: String): FaceKomResult<String>

    suspend fun sendAuthInternal(): FaceKomResult<String>

    fun sendPageName(pageName: String)

    // queue actions
    suspend fun sendFeedback(feedbackData: ArrayList<FeedbackData>): FaceKomResult<Any?>

    suspend fun sendJoinWaitingRoom(): FaceKomResult<Int>

    // validation actions
    suspend fun sendValidationSubmit(
        validationId: Int,
        token: String,
    ): FaceKomResult<Unit>

    /**
     * Unlike sendValidationSubmit, cancelling gives the caller no result.
     */
    suspend fun sendValidationCancel(validationId: Int)

    // agent actions
    suspend fun sendCustomerChangeResponse(
        accepted: Boolean,
        changeId: Int,
    )

    // webrtc
    suspend fun initWebRTC(
        localView: SurfaceViewRenderer,
        remoteView: SurfaceViewRenderer,
        maxWidth: Int = 848,
        maxHeight: Int = 480,
    ): FaceKomResult<RoomData>

    fun getAudioManager(): CallAudioManager?

    suspend fun rotateCamera()

    suspend fun toggleLocalAudioMute(muted: Boolean)

    suspend fun hangUp()

    fun isCamFront(): Boolean

    // other actions
    suspend fun sendMessage(message: String)

    /**
     * Only name, phoneNumber, pageId and emailAddress must be passed; emailAddress may be null,
     * and additionalKeyValues and date default to null.
     */
    suspend fun sendCallback(
        name: String,
        phoneNumber: String,
        pageId: String,
        emailAddress: String?,
        additionalKeyValues: HashMap<String, Any>? = null,
        date: String? = null,
    ): FaceKomResult<CallbackResponse>

    suspend fun callCustomEndpoint(
        endpoint: String,
        input: JSONObject?,
    ): FaceKomResult<Any?>
}
