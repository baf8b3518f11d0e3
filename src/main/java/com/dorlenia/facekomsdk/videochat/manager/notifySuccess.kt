/*
 * Signals completion to a CompletionListener through its argument-free onSuccess.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListener

internal suspend fun notifySuccess(listener: CompletionListener) {
    listener.onSuccess()
}
