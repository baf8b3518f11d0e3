package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

private class WholeSecondsAdapter : TypeAdapter<Int>() {
    override fun write(out: JsonWriter, value: Int?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): Int = reader.nextDouble().toInt()
}

/**
 * Remaining time is kept as whole seconds only, never fractions.
 */
class RoomInfo (
    // true for instant new created room, otherwise reconnected
    @SerializedName("created")
    var created: Boolean = false,

    // Float data at the beginning, but only seconds are handled in the app
    @SerializedName("remainingSeconds")
    @JsonAdapter(WholeSecondsAdapter::class)
    var remainingSeconds: Int = 0,


    @SerializedName("data")
    var data: Any? = null
)
