/*
 * Holds one open/close pair as strings, which the OpeningHourKt extensions read as epoch seconds.
 * It comes either from JSON, where missing keys become empty strings, or from a Parcel.
 */
package com.dorlenia.facekomsdk.videochat.entities

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class OpeningHour : Parcelable {

    var open: String
    var close:String

    constructor(open:String,close:String) {
        this.open =open
        this.close = close
    }

    constructor(jObject:JSONObject) {
        open =jObject.optString("open","")
        close =jObject.optString("close","")
    }

    /**
     * Must read open and then close, the order in which writeToParcel writes them.
     */
    constructor(source: Parcel) {
        open = source.readString()!!
        close = source.readString()!!
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(open)
        dest.writeString(close)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpeningHour> = object : Parcelable.Creator<OpeningHour> {
            override fun createFromParcel(source: Parcel): OpeningHour = OpeningHour(source)
            override fun newArray(size: Int): Array<OpeningHour?> = arrayOfNulls(size)
        }
    }
}
