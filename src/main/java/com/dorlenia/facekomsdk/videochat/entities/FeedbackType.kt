/*
 * Feedback answer kinds, each with the code FeedbackData writes as "type".
 */
package com.dorlenia.facekomsdk.videochat.entities

enum class FeedbackType(val type:String) {
    RATING("rating"),
    SHORTTEXT("shorttext"),
    LONGTEXT("longtext"),
}
