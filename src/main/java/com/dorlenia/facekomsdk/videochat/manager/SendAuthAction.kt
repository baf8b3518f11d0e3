package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListener

class SendAuthAction(
    private val completion: FaceKomManagerWithCompletion,
    private val token: String,
    private val task: String,
    private val listener: CompletionListener
) {
    suspend operator fun invoke() {
        // The token and task reach contentManager only inside the lambda handed to handleCompletion,
        // with SERVER_ERROR as the error kind.
        completion.handleCompletion({completion.contentManager.sendAuth(token, task)}, listener, FaceKomError.SERVER_ERROR)
    }
}
