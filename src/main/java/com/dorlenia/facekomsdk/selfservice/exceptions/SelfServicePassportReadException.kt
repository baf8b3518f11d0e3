/*
 * Wraps the exception thrown during passport reading as its cause.
 */
package com.dorlenia.facekomsdk.selfservice.exceptions

class SelfServicePassportReadException(cause: Exception) : kotlin.Exception(cause)
