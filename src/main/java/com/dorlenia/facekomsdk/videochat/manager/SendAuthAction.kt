package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListener

class SendAuthAction(
    private val completion: FaceKomManagerWithCompletion,
    private val key: String,
    private val secret: String,
    private val listener: CompletionListener
) {
    suspend operator fun invoke() {
        // Key and secret reach contentManager only inside the lambda handed to handleCompletion,
        // with SERVER_ERROR as the error kind.
        completion.handleCompletion({completion.contentManager.sendAuth(key, secret)}, listener, FaceKomError.SERVER_ERROR)
    }
}
