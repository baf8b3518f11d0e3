package app.nfc.emrtd

import app.logging.printStackIfDebug
import kotlinx.coroutines.channels.ConflatedBroadcastChannel

/**
 * Waits until [owner]'s video is stopped (true on its channel) and then stops it; a newer wait
 * closes this one's channel, which ends it without stopping.
 */
internal class StopFramingAction(private val owner: VideoFramer) {
    suspend operator fun invoke() {
        try {
            owner.channel.get()?.close()
            owner.channel.set(ConflatedBroadcastChannel())
            if (owner.channel.get()!!.openSubscription().receiveCatching().getOrNull() == true) {
                val oldChannel = owner.channel.getAndSet(null)
                oldChannel?.close()
                if (oldChannel != null) owner.stopVideo()
            }
        } catch (e: Exception) {
            e.printStackIfDebug()
        }
    }
}
