/*
 * Fixed-message exception signalling that the socket is reconnecting.
 */
package com.dorlenia.facekomsdk.common.exceptions

class SocketReconnectingException : Exception("reconnecting")
