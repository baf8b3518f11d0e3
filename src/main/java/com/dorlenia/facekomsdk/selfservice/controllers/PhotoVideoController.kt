package com.dorlenia.facekomsdk.selfservice.controllers

import android.graphics.Bitmap
import com.dorlenia.facekomsdk.selfservice.models.UploadPhotoResponse

/**
 * Extends VideoController, so camera setup and recording calls apply to photo steps too.
 */
interface PhotoVideoController : VideoController {
    suspend fun getCurrentFrame(): Bitmap?
    suspend fun uploadPhoto(photoData: ByteArray): UploadPhotoResponse

    /**
     * In the Photo and PhotoType step executions, accept the requested photo attachment
     */
    suspend fun acceptPhoto(attachmentId: Int)
}
