package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

/**
 * Remaining time is kept as whole seconds only, never fractions.
 */
class RoomInfo (
    // true for instant new created room, otherwise reconnected
    @SerializedName("created")
    var created: Boolean = false,

    // Float data at the beginning, but only seconds are handled in the app
    @SerializedName("remainingSeconds")
    var remainingSeconds: Int = 0,


    @SerializedName("data")
    var data: Any? = null
)
