package com.dorlenia.facekomsdk.videochat.manager.interfaces

import com.dorlenia.facekomsdk.videochat.FaceKomError

/**
 * Callback for operations that produce no value; onSuccess or onError reports the outcome.
 */
interface CompletionListener {

    fun onSuccess()

    fun onError(error: FaceKomError)

    /** An error reported by its message and code (FaceKomError.errorCode); the code picks the error. */
    fun onError(message: String, code: Int) {
        onError(FaceKomError.values()[code])
    }
}
