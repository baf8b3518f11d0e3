/*
 * Reports a failure to a CompletionListener by calling onError with the supplied defaultError.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListener

internal suspend fun notifyError(
    exception: Exception,
    listener: CompletionListener,
    defaultError: FaceKomError,
) {
    listener.onError(defaultError)
}
