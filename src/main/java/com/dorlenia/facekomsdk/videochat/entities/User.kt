/*
 * Carries a participant's display name and sender id through Android Parcels; writeToParcel and
 * the Parcel constructor must handle the two strings in the same order.
 */
package com.dorlenia.facekomsdk.videochat.entities

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class User(val displayName: String, val senderId: String): Parcelable {
    /**
     * Each readString()!! throws if the parcel yields a null string.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(displayName)
        writeString(senderId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            override fun createFromParcel(source: Parcel): User = User(source)
            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }
}
