/*
 * Describes opening-hour data that Gson parses from JSON. It holds the seconds left in the current
 * opening period, open/close pairs, weekly per-day hours, and extra entries split into general,
 * open and closed lists. The nested classes give each list's element shape.
 */
package com.dorlenia.facekomsdk.videochat.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys missing
 * from the JSON stay at zero, empty or false.
 */
class OpenHourSettings (
        @SerializedName("openingHoursLeftSeconds") var openingHoursLeftSeconds: Int = 0,
        @SerializedName("openingHours") var unixHours: List<UnixHour> = listOf(),
        @SerializedName("standardHours") var standardHours: List<HumanReadableHour> = listOf(),
        @SerializedName("extraHours")  var extraHours: List<ExtraHours> = listOf(),
        @SerializedName("extraOpenHours")  var extraOpenHours: List<ExtraHours> = listOf(),
        @SerializedName("extraClosedHours")  var extraCloseHours: List<ExtraHours> = listOf()
        ) {


    /**
     * Element of the list read from the openingHours key; open and close stay 0 when absent.
     */
    class UnixHour (
            @SerializedName("open") val open: Int = 0,
            @SerializedName("close") val close: Int = 0
    )

    class HumanReadableHour(
            @SerializedName("id") val id: Int = 0,
            @SerializedName("dayName") val dayName: String = "",
            @SerializedName("from") val from: String = "",
            @SerializedName("to") val to: String = "",
            @SerializedName("isOpen") val isOpen: Boolean = false
    )

    class ExtraHours(
            @SerializedName("from") val from: String = "",
            @SerializedName("to") val to: String = "",
            @SerializedName("reason") val reason: String = "",
            @SerializedName("isOpen") val isOpen: Boolean = false
    )
}
