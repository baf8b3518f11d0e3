/*
 * Models one timetable entry, either a regular weekday or an exceptional day, with from/to times,
 * an open flag and an optional reason. It is built directly, parsed from JSON, where the type
 * comes from dayName and isOpen, or restored from a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order for a round trip to work.
 */
package com.dorlenia.facekomsdk.videochat.entities

import android.os.Parcel
import android.os.Parcelable
import com.dorlenia.facekomsdk.videochat.enums.TimeTableType
import org.json.JSONObject

class OpenHour : Parcelable {
    var from: String = ""
    var to: String =  ""
    var type: TimeTableType = TimeTableType.CLOSE
    var isOpen = false
    var dayName: String? = null
    var day: String? = null
    var reason: String? = null

    constructor()

    constructor(
        from: String,
        to: String,
        isOpen: Boolean,
        dayName: String?,
        day: String?,
        reason: String?,
        type: TimeTableType,
    ) : this() {
        this.from = from
        this.to = to
        this.isOpen = isOpen
        this.dayName = dayName
        this.day = day
        this.reason = reason
        this.type = type
    }

    /**
     * Missing from/to become empty strings and a missing isOpen becomes false; a missing dayName,
     * day or reason stays null.
     */
    constructor(jObject: JSONObject) : this() {
        from = jObject.optString("from")
        to = jObject.optString("to")
        isOpen = jObject.optBoolean("isOpen")
        dayName = jObject.optString("dayName", null)
        day = jObject.optString("day", null)
        reason = jObject.optString("reason", null)

        // Entries without a day name are extra (exceptional) open or closed days
        type = if (dayName!=null){
            // For example, dayName "Monday" with isOpen true gives OPEN, while no dayName with
            // isOpen false gives EXTRA_CLOSE.
            if (isOpen) TimeTableType.OPEN else TimeTableType.CLOSE
        } else{
            if (isOpen) TimeTableType.EXTRA_OPEN else TimeTableType.EXTRA_CLOSE
        }
    }

    constructor(parcel: Parcel) : this() {
        // Reads in writeToParcel's order; the !! holds because from and to are non-null when
        // written.
        from = parcel.readString()!!
        to = parcel.readString()!!
        isOpen = parcel.readByte() != 0.toByte()
        dayName = parcel.readString()
        day = parcel.readString()
        reason = parcel.readString()
        type = parcel.readParcelable<TimeTableType>(TimeTableType::class.java.classLoader)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(from)
        parcel.writeString(to)
        parcel.writeByte(if (isOpen) 1 else 0)
        parcel.writeString(dayName)
        parcel.writeString(day)
        parcel.writeString(reason)
        parcel.writeParcelable(type, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<OpenHour> {
        override fun createFromParcel(parcel: Parcel): OpenHour {
            return OpenHour(parcel)
        }

        override fun newArray(size: Int): Array<OpenHour?> {
            return arrayOfNulls(size)
        }
    }
}
