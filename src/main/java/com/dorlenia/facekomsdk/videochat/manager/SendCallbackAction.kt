package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListenerWithData
import java.util.HashMap

class SendCallbackAction(
    private val completion: FaceKomManagerWithCompletion,
    private val id: String,
    private val token: String,
    private val sessionId: String,
    private val status: String,
    private val params: HashMap<*, *>,
    private val callbackUrl: String,
    private val listener: CompletionListenerWithData<Any?>
) {
    suspend operator fun invoke() {
        // This goes through handleCompletionData with a CompletionListenerWithData listener; all
        // six fields are forwarded unchanged, with CALLBACK_ERROR as the error kind.
        completion.handleCompletionData(
            { completion.contentManager.sendCallback(id, token, sessionId, status, @Suppress("UNCHECKED_CAST") (params as HashMap<String, Any>), callbackUrl) },
            listener,
            FaceKomError.CALLBACK_ERROR
        )
    }
}
