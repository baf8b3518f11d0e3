/*
 * Reads an eMRTD over NFC and wraps the reader's stream of results so that each state is logged,
 * any finished document's raw files are sent to the server, and the state reaches the caller. The
 * work runs only when the returned flow is collected, and the upload happens inside that
 * collection. Both methods log their call and rethrow every failure as FaceKomException.
 */
package app.nfc.emrtd

import android.nfc.Tag
import app.api.model.PassportData
import app.api.model.PassportReadResult
import app.api.model.TypedInput
import app.passport.reader.PassportReader
import app.webrtc.session.ApiClient
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.selfservice.controllers.NfcController
import com.dorlenia.facekomsdk.selfservice.models.PassportReadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * EmrtdNfcController
 *
 * - Reads eMRTD documents over NFC
 * - Forwards read data, logs and errors through the socket
 */
@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
class EmrtdNfcController(
  private val socket: ApiClient,
  private val bacHash: ByteArray?
) : SocketControllerBase(socket), NfcController {

  override suspend fun readEmrtd(tag: Tag?): Flow<PassportReadState> {
    val funcName = "readEmrtd"
    // the returned flow is not written to the log
    val responseText: (Flow<PassportReadState>) -> String = { "" }
    try {
      sendLog("$funcName()")

      // the actual read
      if (tag == null) throw IllegalStateException("NFC Tag is NULL")
      // A missing tag or BAC hash raises IllegalStateException here, which the generic catch below
      // wraps into FaceKomException.
      if (bacHash == null) throw IllegalStateException("BAC hash is NULL")
      val flow = PassportReader.instance.readPassport(tag, bacHash)

      // map stream events to our sdk API and forward them to anybody interested
      val readEmrtdFlow = flow.run {
        object : Flow<PassportReadState> {
          /**
           * Runs only when a caller collects, after readEmrtd has already returned, so errors
           * raised from here bypass readEmrtd's try block and reach the collector.
           */
          override suspend fun collect(collector: FlowCollector<PassportReadState>) {
            this@run.collect(object : FlowCollector<PassportReadResult> {
              override suspend fun emit(value: PassportReadResult) {
                sendLog("emrtd read state: ${value.state}")

                // send a message to the server if passport read was ok
                if (value.document != null) {
                  sendEmrtdData(value.document.rawFiles)
                }
                // The upload finishes before the state is forwarded, so if sendEmrtdData fails,
                // the collector gets its exception and not this state.
                collector.emit(value.state)
              }
            })
          }
        }
      }

      val text = responseText(readEmrtdFlow)
      if (text.isNotEmpty()) {
        sendLog("$funcName() -> '$text'")
      }
      return readEmrtdFlow
    } catch (e: FaceKomException) {
      sendLog("$funcName() -> EXCEPTION: ${e.message}")
      throw e
    } catch (e: Exception) {
      // Wrapping non-SDK exceptions means callers only have to catch FaceKomException.
      val sdkEx = FaceKomException(e)
      sendLog("$funcName() -> EXCEPTION: ${sdkEx.message}")
      throw sdkEx
    }
  }

  suspend fun sendEmrtdData( data: PassportData.RawFiles ) {
    val funcName = "sendEmrtdData"
    try {
      sendLog("$funcName()")

      // Tags the raw files as "emrtd" input so the server knows which input they fill.
      val msgData = TypedInput("emrtd", data)
      socket.sendRequest("selfService:v2:setInput", true, msgData, true)

    } catch (e: FaceKomException) {
      sendLog("$funcName() -> EXCEPTION: ${e.message}")
      throw e
    } catch (e: Exception) {
      val sdkEx = FaceKomException(e)
      sendLog("$funcName() -> EXCEPTION: ${sdkEx.message}")
      throw sdkEx
    }
  }
}
