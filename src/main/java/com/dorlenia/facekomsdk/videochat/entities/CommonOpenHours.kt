/*
 * Parses an opening-hours JSON object once in init into four lists and the seconds left.
 * openingHours holds OpeningHour entries, while standard, extra open and extra closed hours use
 * OpenHour.
 */
package com.dorlenia.facekomsdk.videochat.entities

import org.json.JSONObject

class CommonOpenHours(json: JSONObject){

    var openingHours : ArrayList<OpeningHour>
    var standardHours : ArrayList<OpenHour>
    var extraOpenHours : ArrayList<OpenHour>
    var extraCloseHours : ArrayList<OpenHour>
    var openingHoursLeftSeconds : Double

    init {
        // Falls back to 0.0 when the key is absent.
        openingHoursLeftSeconds = json.optDouble("openingHoursLeftSeconds", 0.0)

        val openingHoursArray = json.optJSONArray("openingHours")
        openingHours = ArrayList()
        // Each element must be a JSON object, since getJSONObject throws otherwise.
        for (i in 0 until openingHoursArray.length())
            openingHours.add(OpeningHour(openingHoursArray.getJSONObject(i)))

        val standardHoursArray = json.optJSONArray("standardHours")
        standardHours = ArrayList()
        for (i in 0 until standardHoursArray.length())
            standardHours.add(OpenHour(standardHoursArray.getJSONObject(i)))

        val extraOpenHoursArray = json.optJSONArray("extraOpenHours")
        extraOpenHours = ArrayList()
        for (i in 0 until extraOpenHoursArray.length())
            extraOpenHours.add(OpenHour(extraOpenHoursArray.getJSONObject(i)))

        // The JSON key is extraClosedHours, while the property is named extraCloseHours.
        val extraCloseHoursArray = json.optJSONArray("extraClosedHours")
        extraCloseHours = ArrayList()
        for (i in 0 until extraCloseHoursArray.length())
            extraCloseHours.add(OpenHour(extraCloseHoursArray.getJSONObject(i)))

    }
}
