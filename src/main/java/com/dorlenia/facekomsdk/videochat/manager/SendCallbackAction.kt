/*
 * Sends a callback request to contentManager with a name, phone number, page id, email, extra key
 * values and date. The result, with data, goes to the listener, with CALLBACK_ERROR as the error
 * kind.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.manager.interfaces.CompletionListenerWithData
import java.util.HashMap

class SendCallbackAction(
    private val completion: FaceKomManagerWithCompletion,
    private val name: String,
    private val phoneNumber: String,
    private val pageId: String,
    private val emailAddress: String,
    private val additionalKeyValues: HashMap<*, *>,
    private val date: String,
    private val listener: CompletionListenerWithData<Any?>
) {
    suspend operator fun invoke() {
        // The wildcard map is cast unchecked to HashMap<String, Any>, so a map with non-String
        // keys passes here and fails only where a key is read as a String.
        completion.handleCompletionData(
            { completion.contentManager.sendCallback(name, phoneNumber, pageId, emailAddress, @Suppress("UNCHECKED_CAST") (additionalKeyValues as HashMap<String, Any>), date) },
            listener,
            FaceKomError.CALLBACK_ERROR
        )
    }
}
