/*
 * Maps the two peer roles to the strings held in type.
 */
package com.dorlenia.facekomsdk.videochat.enums

enum class PeerType(val type: String) {
    SENDER("senderPeer"),
    RECEIVER("receiverPeer")
}
