package app.json

import io.socket.emitter.Emitter

/**
 * Registers a listener for [event] that passes the first event argument to [response].
 */
fun<T> Emitter.bindEvent(event: String, response: (T) -> Unit){
    // The cast is unchecked, and an event without arguments fails on args[0].
    on(event) { args ->
       response(args[0] as T)
    }
}
