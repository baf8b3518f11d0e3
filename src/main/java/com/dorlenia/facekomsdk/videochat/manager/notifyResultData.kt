/*
 * Turns a FaceKomResult into exactly one listener callback.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListenerWithData

internal suspend fun notifyResultData(result: FaceKomResult<*>, listener: CompletionListenerWithData<Any?>) {
    val error = result.error
    // A non-null error wins: onError gets it and onSuccess is skipped, even if result is also set.
    if (error != null) {
        listener.onError(error)
    } else {
        listener.onSuccess(result.result)
    }
}
