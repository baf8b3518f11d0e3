/*
 * Wraps any exception as a socket error, keeping it as cause.
 */
package com.dorlenia.facekomsdk.common.exceptions

class SocketErrorException(exception: Exception) : Exception(exception)
