/*
 * Tells contentManager whether the customer accepted the change request with the given requestId.
 * Completion goes to a listener without data, with CUSTOMER_CHANGE_ERROR as the error kind.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListener

class SendCustomerChangeResponseAction(
    private val completion: FaceKomManagerWithCompletion,
    private val accepted: Boolean,
    private val requestId: Int,
    private val listener: CompletionListener
) {
    suspend operator fun invoke() {
        completion.handleCompletion({completion.contentManager.sendCustomerChangeResponse(accepted, requestId)}, listener, FaceKomError.CUSTOMER_CHANGE_ERROR)
    }
}
