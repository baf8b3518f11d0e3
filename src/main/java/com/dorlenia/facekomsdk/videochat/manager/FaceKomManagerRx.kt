/*
 * Exposes a coroutine-based video chat session through RxJava 2 types. Each suspend call is
 * wrapped in rxSingle or rxCompletable, and event streams are turned into Flowables with
 * asFlowable. init builds a SocketManager, a WebRTCManager that uses that socket manager, and a
 * VideoChatSessionImpl over both, then stores it in contentManager. Every other member reads
 * contentManager, so init must run first. The returned Singles and Completables are cold: the
 * underlying call runs only when subscribed, and again for each subscription.
 */
package com.dorlenia.facekomsdk.videochat.manager

import app.videochat.audio.CallAudioManager
import app.videochat.core.rtc.socket.SocketManager
import app.videochat.socket.VideoChatSessionImpl
import app.videochat.socket.WebRTCManager
import app.videochat.socket.api.CoroutineScopeManager
import android.content.Context
import com.dorlenia.facekomsdk.videochat.entities.CallbackResponse
import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import com.dorlenia.facekomsdk.videochat.entities.FeedbackData
import com.dorlenia.facekomsdk.videochat.entities.RoomData
import com.dorlenia.facekomsdk.videochat.entities.Settings
import com.dorlenia.facekomsdk.videochat.entities.SocketIOSettings
import com.dorlenia.facekomsdk.videochat.enums.SocketEvent
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import kotlinx.coroutines.rx2.asFlowable
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle
import org.json.JSONObject
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceViewRenderer

class FaceKomManagerRx {

    // Lazily created shared instance; init(context) still has to be called on it.
    companion object {
        /**
         * Kept for the life of the process. It is built with the no-arg constructor, so it has no
         * session until init is called.
         */
        private var instance: FaceKomManagerRx? = null

        fun sharedInstance(): FaceKomManagerRx {
            if (instance == null) {
                instance = FaceKomManagerRx()
            }
            return instance!!
        }
    }

    /**
     * Nothing disconnects until the Completable is subscribed. dispose is passed through
     * unchanged.
     */
    fun disconnectRx(dispose: Boolean): Completable {
        return rxCompletable {
            contentManager.disconnect(dispose)
        }
    }



    fun sendAuthInternal(): Single<FaceKomResult<String>> {
        return rxSingle {
            contentManager.sendAuthInternal()
        }
    }

    fun sendAuth(token: String, task: String?): Single<FaceKomResult<String>> {
        return rxSingle {
            contentManager.sendAuth(token, task)
        }
    }


    fun sendAuth(deeplinkJsonString: String): Single<FaceKomResult<String>> {
        return rxSingle {
            contentManager.sendAuth(deeplinkJsonString)

        }
    }


    fun sendJoinWaitingRoom(): Single<FaceKomResult<Int>> {
        return rxSingle {
            contentManager.sendJoinWaitingRoom()
        }
    }

    fun sendValidationSubmit(validationId: Int, token: String): Single<FaceKomResult<Unit>> {
        return rxSingle {
            contentManager.sendValidationSubmit(validationId, token)
        }
    }

    fun sendValidationCancel(validationId: Int): Completable {
        return rxCompletable {
            contentManager.sendValidationCancel(validationId)
        }
    }

    fun sendCustomerChangeResponse(accepted: Boolean, changeId: Int): Completable {
        return rxCompletable {
            contentManager.sendCustomerChangeResponse(accepted, changeId)
        }
    }

    fun getSettings(settingsUrl: String): Single<FaceKomResult<Settings>> {
        return rxSingle {
            contentManager.getSettings(settingsUrl)
        }
    }

    fun sendMessage(message: String): Completable {
        return rxCompletable {
            contentManager.sendMessage(message)
        }
    }

    /**
     * Unlike the other calls this is not wrapped, so it runs at once on the caller's thread. That
     * also means contentManager.sendPageName is a plain, non-suspend function.
     */
    fun sendPageName(pageName: String) {
        contentManager.sendPageName(pageName)
    }

    /**
     * When width and height are omitted, the defaults 848 and 480 are forwarded unchanged to the
     * session.
     */
    fun initWebRTC(localView: SurfaceViewRenderer, remoteView: SurfaceViewRenderer, width: Int = 848, height: Int = 480): Single<FaceKomResult<RoomData>> {
        return rxSingle {
            contentManager.initWebRTC(localView, remoteView, width, height)
        }
    }

    fun sendFeedback(feedbackData: ArrayList<FeedbackData>): Single<FaceKomResult<Any?>> {
        return rxSingle {
            contentManager.sendFeedback(feedbackData)
        }
    }

    fun hangUp(): Completable {
        return rxCompletable {
            contentManager.hangUp()
        }
    }

    /**
     * Optional arguments default to null and are forwarded in the same order.
     */
    fun sendCallback(
        name: String,
        phoneNumber: String,
        pageId: String,
        emailAddress: String?,
        additionalKeyValues: HashMap<String, Any>? = null,
        date: String? = null,
    ): Single<FaceKomResult<CallbackResponse>> {
        return rxSingle {
            contentManager.sendCallback(name, phoneNumber, pageId, emailAddress, additionalKeyValues, date)
        }
    }

    fun callCustomEndpoint(endpoint: String, data: JSONObject?): Single<FaceKomResult<Any?>> {
        return rxSingle {
            contentManager.callCustomEndpoint(endpoint, data)
        }
    }

    fun connectSocket(
        baseUrl: String,
        socketSettings: SocketIOSettings
    ): Single<FaceKomResult<Boolean>> {
        return rxSingle {
            contentManager.connectSocket(baseUrl, socketSettings)
        }
    }

    fun toggleLocalAudioMute(isMuted: Boolean) : Completable {
        return rxCompletable {
            contentManager.toggleLocalAudioMute(isMuted)
        }
    }
    /**
     * Each subscriber collects the session's flow separately for as long as it stays subscribed.
     */
    fun observeRemoteStreamEvent(): Flowable<Unit> {
        return contentManager.observeRemoteStreamEvent().asFlowable()
    }

    /**
     * These getters ask the session on every access, so values are never cached here.
     */
    val audioManager: CallAudioManager?
        get() = contentManager.getAudioManager()


    val isSocketConnected: Boolean
        get() = contentManager.isSocketConnected()

    val isCamFront: Boolean
        get() = contentManager.isCamFront()

    fun rotateCamera(): Completable {
        return rxCompletable {
            contentManager.rotateCamera()
        }
    }

    fun observeMainEvents(): Flowable<Pair<SocketEvent, Array<out Any?>>> {
        return contentManager.observeMainEvents().asFlowable()
    }

    /**
     * Any member used before init throws UninitializedPropertyAccessException, because this
     * lateinit is still unset.
     */
    private lateinit var contentManager: CoroutineScopeManager

    // Initializes WebRTC and wires the socket, WebRTC and session managers together.
    fun init(ctx: Context) {
        // The WebRTC library must be initialized before WebRTCManager is built, which is why this
        // comes first. Calling init again builds new managers and replaces contentManager without
        // disconnecting the old session.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(ctx)
                .setEnableInternalTracer(true).createInitializationOptions()
        )
        // The same socket manager goes to WebRTCManager and to the session, so both work over one
        // socket connection.
        val socketManager = SocketManager(ctx)
        val webRTCManager = WebRTCManager(ctx, socketManager)
        contentManager = VideoChatSessionImpl(ctx, socketManager, webRTCManager)
    }

    /**
     * Delegates to the no-arg constructor and then calls init, so the instance is ready to use as
     * soon as it is built.
     */
    constructor(ctx: Context) : this() {
        init(ctx)
    }

    /**
     * Leaves contentManager unset. sharedInstance relies on this constructor, and callers must
     * call init afterwards.
     */
    constructor()

}
