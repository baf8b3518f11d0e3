/*
 * Gson model of a room-close message; JSON "status" fills reason, Aborted when absent.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

class RoomClosedResponse (
    @SerializedName("status")
    val reason: RoomClosedReason = RoomClosedReason.Aborted,

    @SerializedName("response")
    val response: Any?  = null
)
