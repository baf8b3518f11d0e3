/*
 * Turns the feedback list into a JSON array of each entry's json value, in list order. An empty
 * list gives an empty array.
 */
package app.rtc.payload

import com.dorlenia.facekomsdk.videochat.entities.FeedbackData
import org.json.JSONArray

data class FeedbackRequest(private val feedback: ArrayList<FeedbackData>) {

    fun toJsonArray(): JSONArray {
        val jsonArray = JSONArray()
        for (data in feedback) {
            jsonArray.put(data.json)
        }
        return jsonArray
    }
}
