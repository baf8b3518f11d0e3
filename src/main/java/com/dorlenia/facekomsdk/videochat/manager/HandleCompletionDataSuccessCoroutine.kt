package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import kotlin.jvm.internal.Ref

class HandleCompletionDataSuccessCoroutine(
    private val ref: Ref.ObjectRef<FaceKomResult<*>>,
    private val onError: (FaceKomError) -> Unit,
    private val onSuccess: (Any) -> Unit
) {

    /**
     * Exactly one callback fires per run; when both error and result are set, onError receives the
     * error.
     */
    suspend fun run() {
        // A result only counts as success when no error is set alongside it
        if (ref.element.error == null) {
            onSuccess.invoke(ref.element.result ?: Unit)
        } else {
            onError.invoke(ref.element.error!!)
        }
    }
}
