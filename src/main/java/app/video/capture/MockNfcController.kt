/*
 * Runs a real eMRTD chip read through PassportReader with a fixed BAC key and exposes the results
 * as a stream of PassportReadState. readEmrtd builds the key, hands the tag to the reader, and
 * wraps the reader's untyped flow in ReadStateFlow. Its collector casts each emitted value to
 * PassportReadResult and forwards only that value's state.
 */
package app.video.capture

import android.nfc.Tag
import app.api.model.PassportReadResult
import app.passport.reader.PassportReader
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.common.utils.ByteArrayToBase64TypeAdapter
import com.dorlenia.facekomsdk.selfservice.controllers.NfcController
import com.dorlenia.facekomsdk.selfservice.models.PassportReadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.jmrtd.BACKey
import org.jmrtd.PACEKeySpec

@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
class MockNfcController : NfcController {
    class ReadStateFlow(private val flow: Flow<Any?>) : Flow<PassportReadState> {
        class ReadStateCollector(private val collector: FlowCollector<PassportReadState>) :
            FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                // A value that is not a PassportReadResult raises ClassCastException here, while
                // the caller collects.
                collector.emit((value as PassportReadResult).state)
            }
        }

        override suspend fun collect(collector: FlowCollector<PassportReadState>) {
            flow.collect(ReadStateCollector(collector))
        }
    }

    private val gson: Gson =
        GsonBuilder().registerTypeAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter())
            .setPrettyPrinting().create()

    @Throws(FaceKomException::class)
    override suspend fun readEmrtd(tag: Tag?): Flow<PassportReadState> {
        // Only setup errors, including a null tag or key, are wrapped as FaceKomException;
        // failures raised while the returned flow is collected happen later, outside this try.
        try {
            val bacKey = BACKey("297486AE<", "891231", "220331")
            val bacHash = PACEKeySpec.createMRZKey(bacKey)

            tag ?: throw IllegalStateException("NFC Tag is NULL")
            return ReadStateFlow(
                PassportReader.instance.readPassport(
                    tag, bacHash.key ?: throw IllegalStateException("BAC hash is NULL")
                )
            )
        } catch (e: Exception) {
            throw FaceKomException(e)
        }
    }
}
