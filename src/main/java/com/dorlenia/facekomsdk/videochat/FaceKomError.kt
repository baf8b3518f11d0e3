package com.dorlenia.facekomsdk.videochat

/**
 * Renaming an entry changes its name() text, and reordering changes ordinal().
 */
enum class FaceKomError {
    NETWORK_ERROR,
    APP_NOT_COMPATIBLE,
    SETTINGS_ERROR,
    PARSE_ERROR,
    SERVER_ERROR,
    NO_DATA_ERROR,
    VALIDATION_FAILED,
    AUTH_ERROR,
    UNKNOWN,
    CLOSED,
    FEEDBACK_ERROR,
    WEBRTC_CONNECT_ERROR,

    SESSION_CLOSE_ERROR,
    HANGUP_ERROR,
    CAM_ROTATION_ERROR,
    CHAT_MESSAGE_ERROR,
    CALLBACK_ERROR,
    VALIDATION_CANCEL_ERROR,
    AUDIO_MUTE_ERROR,
    JOIN_WAITINGROOM_ERROR,
    RECONNECTION_FAILED,
    CUSTOMER_CHANGE_ERROR,
    WEBRTC_DISCONNECTED,
    SOCKET_CONNECT_ERROR,
    SOCKET_CONNECT_TIMEOUT;

    /** The text reported for this error: its name. */
    val errorMessage: String
        get() = name

    /** The number reported for this error: its position in this list. */
    val errorCode: Int
        get() = ordinal
}
