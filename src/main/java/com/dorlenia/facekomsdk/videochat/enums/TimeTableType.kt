/*
 * Four schedule entry kinds that pass through Parcels as their ordinal.
 */
package com.dorlenia.facekomsdk.videochat.enums

import android.os.Parcel
import android.os.Parcelable

enum class TimeTableType : Parcelable {
    OPEN,
    CLOSE,
    EXTRA_OPEN,
    EXTRA_CLOSE;

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the ordinal is stored, so reordering or inserting constants changes what a stored
        // value reads back as.
        parcel.writeInt(ordinal)
    }

    companion object CREATOR : Parcelable.Creator<TimeTableType> {
        override fun createFromParcel(parcel: Parcel): TimeTableType {
            // An ordinal outside 0..3 throws ArrayIndexOutOfBoundsException.
            return TimeTableType.values()[parcel.readInt()]
        }

        override fun newArray(size: Int): Array<TimeTableType?> {
            return arrayOfNulls(size)
        }
    }
}
