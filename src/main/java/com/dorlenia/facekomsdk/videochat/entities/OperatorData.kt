/*
 * Parses an operator's name from JSON, defaulting firstName to "Operator" and lastName to empty.
 */
package com.dorlenia.facekomsdk.videochat.entities

import org.json.JSONObject

class OperatorData(jObject:JSONObject) {
    val firstName: String = jObject.optString("firstName", "Operator")
    val lastName: String = jObject.optString("lastName", "")

}
