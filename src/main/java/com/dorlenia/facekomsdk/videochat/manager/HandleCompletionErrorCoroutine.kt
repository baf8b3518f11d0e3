/*
 * Reports a failure: run always invokes the callback with the FaceKomError fixed at construction.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError

class HandleCompletionErrorCoroutine(
    private val exception: Exception,
    private val callback: (FaceKomError) -> Unit,
    private val error: FaceKomError,
) {

    fun run() {
        callback.invoke(error)
    }
}
