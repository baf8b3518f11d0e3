package app.sdk.core.rtc.observer

import android.util.Log
import org.webrtc.SessionDescription

/**
 * Session description observer that logs every callback under [tag]; override the ones to act on.
 */
open class SdpObserver(private val tag: String) : org.webrtc.SdpObserver {
    override fun onCreateSuccess(session: SessionDescription) {
        Log.d(tag, "onCreateSuccess: ${session.type}")
    }

    override fun onSetSuccess() {
        Log.d(tag, "onSetSuccess")
    }

    override fun onCreateFailure(message: String) {
        Log.e(tag, "onCreateFailure: $message")
    }

    override fun onSetFailure(message: String) {
        Log.e(tag, "onSetFailure: $message")
    }
}
