/*
 * Holds one answer to a feedback question and turns it into a JSONObject.
 */
package com.dorlenia.facekomsdk.videochat.entities

import org.json.JSONObject

data class FeedbackData(
    val type: FeedbackType,
    val question: FeedbackQuestion,
    val answer: Any
) {
    /**
     * Built anew on each read and writes the enums' codes, not their names: RATING on QUALITY
     * gives type "rating" and question "communication_quality".
     */
    val json: JSONObject
        get() {
            val jObject = JSONObject()
            jObject.put("type", type.type)
            jObject.put("question", question.type)
            jObject.put("answer", this.answer)
            return jObject
        }
}
