/*
 * Reports a failure: run always passes the FaceKomError given at construction to the callback.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError

class HandleCompletionDataErrorCoroutine(
    private val exception: Exception,
    private val callback: (FaceKomError) -> Unit,
    private val error: FaceKomError,
) {

    fun run() {
        callback.invoke(error)
    }
}
