package app.videochat.socket.api

import com.dorlenia.facekomsdk.videochat.enums.SocketEvent

/**
 * Interface for listening to socket events.
 */
interface SocketEventListener {
    /**
     * Called when a socket event occurs.
     *
     * @param event The event that occurred.
     * @param data The data associated with the event.
     */
    fun onSocketEvent(event: SocketEvent, data: Array<out Any?>?)
}
