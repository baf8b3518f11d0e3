/*
 * Checked exception with a fixed message signalling socket disconnection.
 */
package com.dorlenia.facekomsdk.common.exceptions

class SocketDisconnectedException : Exception("Socket disconnected")
