/*
 * Gson model holding one attachment id, which defaults to 0.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class AttachmentInfo(
    @field:SerializedName("attachmentId")
    val attachmentId: Int = 0,
)
