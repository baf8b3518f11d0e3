package app.sdk.core.rtc.observer

import android.util.Log
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection

/**
 * Peer connection observer that logs every callback under [tag]; override the ones to act on.
 */
open class PeerObserver(private val tag: String) : PeerConnection.Observer {
    override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
        Log.d(tag, "onSignalingChange: $signalingState")
    }

    override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
        Log.d(tag, "onIceConnectionChange: $iceConnectionState")
    }

    override fun onIceConnectionReceivingChange(receiving: Boolean) {
        Log.d(tag, "onIceConnectionReceivingChange: $receiving")
    }

    override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState) {
        Log.d(tag, "onIceGatheringChange: $iceGatheringState")
    }

    override fun onIceCandidate(iceCandidate: IceCandidate) {
        Log.d(tag, "onIceCandidate: $iceCandidate")
    }

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {
        Log.d(tag, "onIceCandidatesRemoved: ${candidates.size}")
    }

    override fun onAddStream(mediaStream: MediaStream) {
        Log.d(tag, "onAddStream: $mediaStream")
    }

    override fun onRemoveStream(mediaStream: MediaStream) {
        Log.d(tag, "onRemoveStream: $mediaStream")
    }

    override fun onDataChannel(dataChannel: DataChannel) {
        Log.d(tag, "onDataChannel: ${dataChannel.label()}")
    }

    override fun onRenegotiationNeeded() {
        Log.d(tag, "onRenegotiationNeeded")
    }
}
