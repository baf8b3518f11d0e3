/*
 * Maps each socket event to the string name sent over the socket. The events cover connection
 * lifecycle, mobile client messages, the waiting room, videochat session control, peer signaling,
 * validation, screenshots and customer data changes.
 */
package com.dorlenia.facekomsdk.videochat.enums

enum class SocketEvent(val type: String) {
    /**
     * Wire names differ from the constant names, for example CONNECTED is "preInitWebRTC", so any
     * lookup by received string must compare type.
     */
    CONNECTED("preInitWebRTC"),
    DISCONNECTED("disconnect"),
    RECONNECT("reconnect"),
    RECONNECT_ATTEMPT("reconnectAttempt"),
    AUTHENTICATION("mobile:auth"),
    MOBILE_RECONNECT("mobile:reconnect"),
    FEEDBACK("mobile:feedback"),
    PAGEVIEW("pagevisit"),
    WEBRTC_LOG("log:webrtc"),
    WEBRTC_SIGNAL("webrtc:signal"),
    ENVIRONMENT_DATA("mobile:envData"),
    REQUEST_CALLBACK("mobile:request-callback"),
    JOIN_WAITINGROOM("join-waiting-room"),
    WAITINGROOM_CHANGED("waiting-room:changed"),
    VIDEOCHAT_INVITE("videochat:invite"),
    VIDEOCHAT_JOIN("videochat:join"),
    VIDEOCHAT_LEAVE("videochat:leave"),
    VIDEOCHAT_CLOSE("videochat:close"),
    VIDEOCHAT_SELF_MUTE("videochat:selfMute"),
    VIDEOCHAT_CHATLOG("videochat:chat:log"),
    VIDEOCHAT_CHAT_MESSAGE("videochat:chat:message"),
    /**
     * Receiving-side names use "receivingPeer", which differs from PeerType.RECEIVER.type, so
     * these strings cannot be built from PeerType alone.
     */
    VIDEOCHAT_RECEIVINGPEER_START("videochat:receivingPeer:start"),
    VIDEOCHAT_RECEIVINGPEER_CANDIDATE("videochat:receivingPeer:candidate"),
    VIDEOCHAT_SENDERPEER_START("videochat:senderPeer:start"),
    VIDEOCHAT_SENDERPEER_INIT("videochat:senderPeer:init"),
    VIDEOCHAT_SENDERPEER_CANDIDATE("videochat:senderPeer:candidate"),
    /**
     * These four events share the "videochat:validation:" prefix and differ only in the final
     * segment.
     */
    VALIDATION_REQUEST("videochat:validation:request"),
    VALIDATION_SUBMIT("videochat:validation:submit"),
    VALIDATION_CANCEL("videochat:validation:cancel"),
    VALIDATION_RESULT("videochat:validation:result"),
    SCREENSHOT_REMOTE("videochat:screenshot:remote"),
    SCREENSHOT_ACTIVATE("videochat:screenshot:activate"),
    SCREENSHOT_DEACTIVATE("videochat:screenshot:deactivate"),
    ERROR("error"),
    /**
     * These three events share the "videochat:customerDataChange:" prefix.
     */
    CUSTOMER_MODIFICATION_REQUEST("videochat:customerDataChange:request"),
    CUSTOMER_MODIFICATION_ACCEPT("videochat:customerDataChange:accept"),
    CUSTOMER_MODIFICATION_CANCEL("videochat:customerDataChange:cancel")
}
