package com.dorlenia.facekomsdk.videochat.manager

import app.videochat.socket.api.SocketEventListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext

// Forwards every main socket event to the listener on the main thread.
suspend fun FaceKomManagerWithCompletion.collectMainEvents(listener: SocketEventListener) {
    // collect suspends until the event flow completes, so this call does not return while events
    // keep arriving.
    contentManager.observeMainEvents().collect { (event, data) ->
        withContext(Dispatchers.Main) {
            // Each event is delivered on the main thread, and the next one waits until this
            // delivery finishes.
            listener.onSocketEvent(event, data)
        }
    }
}
