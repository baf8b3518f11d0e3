/*
 * Runs a no-argument callback from a suspend context and returns nothing.
 */
package com.dorlenia.facekomsdk.videochat.manager

class HandleCompletionCallbackCoroutine(private val callback: () -> Unit) {

    suspend fun run() {
        callback.invoke()
    }
}
