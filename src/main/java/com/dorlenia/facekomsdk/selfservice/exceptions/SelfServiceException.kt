/*
 * Self-service error that carries only a message string and no cause.
 */
package com.dorlenia.facekomsdk.selfservice.exceptions

class SelfServiceException(message: String) : kotlin.Exception(message)
