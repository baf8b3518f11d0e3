/*
 * Offers passport reading as a cold Flow whose NFC work runs on the IO dispatcher.
 */
package app.passport.reader

import android.nfc.Tag
import app.api.model.PassportReadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

object PassportReader {

    /** The reader (callers written against a singleton accessor). */
    val instance: PassportReader
        get() = this

    /**
     * Each collection builds a new PassportReadFlow, so every collector reconnects to the tag.
     */
    suspend fun readPassport(tag: Tag, bacHash: ByteArray): Flow<PassportReadResult> = flow {
        PassportReadFlow(tag, bacHash).invoke(this)
    }.flowOn(Dispatchers.IO)
}
