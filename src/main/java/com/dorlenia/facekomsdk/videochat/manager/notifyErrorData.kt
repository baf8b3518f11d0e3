/*
 * Reports a failure to a CompletionListenerWithData of any type by calling onError with the
 * supplied defaultError.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListenerWithData

internal suspend fun notifyErrorData(
    exception: Exception,
    listener: CompletionListenerWithData<*>,
    defaultError: FaceKomError,
) {
    listener.onError(defaultError)
}
