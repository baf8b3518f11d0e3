package com.dorlenia.facekomsdk.videochat.manager.interfaces

import com.dorlenia.facekomsdk.videochat.FaceKomError

interface CompletionListenerWithData<T> {
    /**
     * data is nullable, so a success may arrive without a value.
     */
    fun onSuccess(data: T?)

    fun onError(error: FaceKomError)
}
