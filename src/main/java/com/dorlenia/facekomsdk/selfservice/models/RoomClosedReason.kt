/*
 * Why a room closed, mapped by Gson from the lowercase strings finished, aborted, failed or
 * expired.
 */
package com.dorlenia.facekomsdk.selfservice.models

import com.google.gson.annotations.SerializedName

enum class RoomClosedReason {
    @SerializedName("finished")
    Finished,
    @SerializedName("aborted")
    Aborted,
    @SerializedName("failed")
    Failed,
    @SerializedName("expired")
    Expired
}
