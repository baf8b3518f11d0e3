/*
 * Socket response error wrapping a cause; a message becomes a plain Exception cause.
 */
package com.dorlenia.facekomsdk.common.exceptions

class SocketResponseException(exception: Exception) : Exception(exception) {
    constructor(message: String) : this(Exception(message))
}
