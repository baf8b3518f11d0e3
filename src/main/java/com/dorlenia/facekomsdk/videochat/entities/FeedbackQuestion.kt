/*
 * Lists the feedback questions, each with the string code that FeedbackData writes under
 * "question".
 */
package com.dorlenia.facekomsdk.videochat.entities

enum class FeedbackQuestion(val type:String) {
    QUALITY  ("communication_quality"),
    COMFORT  ("convenience_of_service"),
    SPEED  ("speed_of_service"),
    COMMENT  ("comments"),
    OPERATOR ("quality_of_operator"),
    EXPERTISE  ("quality_of_expertise"),
}
