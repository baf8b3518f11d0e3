package com.dorlenia.facekomsdk.videochat.manager.interfaces

import com.dorlenia.facekomsdk.videochat.FaceKomError

interface CompletionListenerWithData<T> {
    /**
     * data is nullable, so a success may arrive without a value.
     */
    fun onSuccess(data: T?)

    fun onError(error: FaceKomError)

    /** An error reported by its message and code (FaceKomError.errorCode); the code picks the error. */
    fun onError(message: String, code: Int) {
        onError(FaceKomError.values()[code])
    }
}
