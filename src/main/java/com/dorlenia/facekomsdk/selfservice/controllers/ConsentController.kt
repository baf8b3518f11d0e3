package com.dorlenia.facekomsdk.selfservice.controllers

/**
 * Obtained through getController. sendConsent accepts any object the serializer can encode.
 */
interface ConsentController : SelfServiceController {
    /**
     * @param input Can be any object serializable
     */
    suspend fun sendConsent(input: Any)
}
