package app.videochat.audio

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager

/**
 * Audio routing of a call: while started, the device is in communication mode and sound goes to
 * a wired or Bluetooth headset when one is connected, else to the loudspeaker; [stop] restores the
 * previous mode and speaker setting.
 */
class CallAudioManager private constructor(context: Context) {

    enum class AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    interface AudioManagerListener {
        fun onAudioDeviceChanged(selectedAudioDevice: AudioDevice, availableAudioDevices: Set<AudioDevice>)
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var listener: AudioManagerListener? = null
    private var savedMode = AudioManager.MODE_INVALID
    private var savedSpeakerOn = false
    private var running = false

    var selectedAudioDevice: AudioDevice = AudioDevice.NONE
        private set

    fun start(listener: AudioManagerListener?) {
        if (running) return
        running = true
        this.listener = listener
        savedMode = audioManager.mode
        savedSpeakerOn = audioManager.isSpeakerphoneOn
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        updateAudioDevice()
    }

    fun stop() {
        if (!running) return
        running = false
        audioManager.isSpeakerphoneOn = savedSpeakerOn
        audioManager.mode = savedMode
        listener = null
        selectedAudioDevice = AudioDevice.NONE
    }

    fun isHeadsetConnected(): Boolean = availableDevices().let {
        AudioDevice.WIRED_HEADSET in it || AudioDevice.BLUETOOTH in it
    }

    /** Picks the output (headset before loudspeaker) and tells the listener. */
    fun updateAudioDevice() {
        val available = availableDevices()
        val selected = when {
            AudioDevice.WIRED_HEADSET in available -> AudioDevice.WIRED_HEADSET
            AudioDevice.BLUETOOTH in available -> AudioDevice.BLUETOOTH
            else -> AudioDevice.SPEAKER_PHONE
        }
        audioManager.isSpeakerphoneOn = selected == AudioDevice.SPEAKER_PHONE
        selectedAudioDevice = selected
        listener?.onAudioDeviceChanged(selected, available)
    }

    private fun availableDevices(): Set<AudioDevice> {
        val devices = mutableSetOf(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE)
        for (info in audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            when (info.type) {
                AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET ->
                    devices += AudioDevice.WIRED_HEADSET
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ->
                    devices += AudioDevice.BLUETOOTH
            }
        }
        return devices
    }

    companion object {
        @JvmStatic
        fun create(context: Context): CallAudioManager = CallAudioManager(context.applicationContext ?: context)
    }
}
