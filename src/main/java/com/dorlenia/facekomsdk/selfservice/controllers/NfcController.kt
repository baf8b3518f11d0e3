/*
 * Controller contract for reading an eMRTD chip from an Android NFC Tag.
 */
package com.dorlenia.facekomsdk.selfservice.controllers

import android.nfc.Tag
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.selfservice.models.PassportReadState
import kotlinx.coroutines.flow.Flow

interface NfcController : SelfServiceController {
    /**
     * Read progress arrives as PassportReadState values through the returned flow.
     */
    @Throws(FaceKomException::class)
    suspend fun readEmrtd(tag: Tag?): Flow<PassportReadState>
}
