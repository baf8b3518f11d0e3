package com.dorlenia.facekomsdk.videochat.manager.interfaces

import com.dorlenia.facekomsdk.videochat.FaceKomError

/**
 * Callback for operations that produce no value; onSuccess or onError reports the outcome.
 */
interface CompletionListener {

    fun onSuccess()

    fun onError(error: FaceKomError)
}
