/*
 * SDK error wrapping a cause; a message string becomes a plain Exception cause.
 */
package com.dorlenia.facekomsdk.common.exceptions

class FaceKomException(exception: Exception) : Exception(exception) {
    constructor(message: String) : this(Exception(message))
}
