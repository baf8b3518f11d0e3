/*
 * Runs one NFC passport read and reports each stage as a result emitted to a flow collector. It
 * connects to the tag, opens a jmrtd PassportService and hands it to PassportVerifier with the BAC
 * hash. It then builds PassportData from the raw file bytes held in LdsFileCache. The states go
 * INIT, VERIFY, UPLOADING, DONE. Failures become SelfService exceptions, and the service is closed
 * in finally whether or not the read succeeds.
 */
package app.passport.reader

import app.logging.printStackIfDebug
import android.nfc.Tag
import android.nfc.tech.IsoDep
import app.api.model.PassportData
import app.api.model.PassportReadResult
import com.dorlenia.facekomsdk.selfservice.exceptions.SelfServicePassportReadException
import com.dorlenia.facekomsdk.selfservice.exceptions.SelfServiceWrongBacException
import com.dorlenia.facekomsdk.selfservice.models.PassportReadState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import net.sf.scuba.smartcards.CardService
import net.sf.scuba.smartcards.CardServiceException
import net.sf.scuba.smartcards.ISO7816
import org.jmrtd.MRTDTrustStore
import org.jmrtd.PassportService

class PassportReadFlow(
    private val tag: Tag,
    private val bacHash: ByteArray
){
    suspend operator fun invoke(collector: FlowCollector<PassportReadResult>) {
        var service: PassportService? = null
        // INIT is emitted before any NFC I/O, so the collector sees a state even if connecting
        // fails.
        collector.emit(PassportReadResult(state = PassportReadState.INIT))
        try {
            val isoDep = IsoDep.get(tag)
            isoDep.connect()
            // The IsoDep timeout is in milliseconds, so this allows 10 seconds per exchange.
            isoDep.timeout = 10000
            val isoProvider = CardService.getInstance(isoDep)
            // SFI is disabled, so files are selected by identifier. MAC checking is turned on for
            // replies.
            service = PassportService(
                /* cardService = */ isoProvider,
                /* maxTranceiveLength = */ PassportService.NORMAL_MAX_TRANCEIVE_LENGTH,
                /* maxBlockSize = */ PassportService.DEFAULT_MAX_BLOCKSIZE,
                /* isSFIEnabled = */ false,
                /* shouldCheckMAC = */ true
            )
            service.open()
            val verifier = PassportVerifier()
            val trustStore = MRTDTrustStore()
            verifier.verify(collector, service, trustStore, bacHash)
            // afterVerify runs only once verify has returned without throwing.
            verifier.afterVerify(service)
            collector.emit(PassportReadResult(state = PassportReadState.VERIFY))
            // Reads whatever LdsFileCache holds at this point. An identifier with no entry gives
            // null for that field.
            val rawFiles = PassportData.RawFiles(
                sodFile = LdsFileCache.fileCache[PassportService.EF_SOD],
                comFile = LdsFileCache.fileCache[PassportService.EF_COM],
                cvcaFile = LdsFileCache.fileCache[PassportService.EF_CVCA],
                dg1File = LdsFileCache.fileCache[PassportService.EF_DG1],
                dg2File = LdsFileCache.fileCache[PassportService.EF_DG2],
                dg3File = LdsFileCache.fileCache[PassportService.EF_DG3],
                dg5File = LdsFileCache.fileCache[PassportService.EF_DG5],
                dg7File = LdsFileCache.fileCache[PassportService.EF_DG7],
                dg11File = LdsFileCache.fileCache[PassportService.EF_DG11],
                dg12File = LdsFileCache.fileCache[PassportService.EF_DG12],
                dg14File = LdsFileCache.fileCache[PassportService.EF_DG14],
            )
            val passportData = PassportData(rawFiles)
            // UPLOADING carries no document, and DONE follows immediately with the assembled data.
            collector.emit(
                PassportReadResult(
                    state = PassportReadState.UPLOADING,
                    document = null
                )
            )
            collector.emit(
                PassportReadResult(
                    state = PassportReadState.DONE,
                    document = passportData
                )
            )
        } catch (e: CardServiceException) {
            // A card status of security status not satisfied is reported as a wrong BAC key. Any
            // other status word becomes a generic read failure.
            if (e.sw.toShort() == ISO7816.SW_SECURITY_STATUS_NOT_SATISFIED)
                throw SelfServiceWrongBacException()
            else
                throw SelfServicePassportReadException(e)
        } catch (e: CancellationException) {
            // Rethrown untouched so that coroutine cancellation is not reported as a read error.
            // This catch must come before the Exception catch below, because CancellationException
            // is an Exception.
            throw e
        } catch (e: Exception) {
            throw SelfServicePassportReadException(e)
        } finally {
            // service is still null if the failure happened before it was built. Close errors are
            // only logged, so they cannot replace the exception already propagating.
            try {
                service?.close()
            } catch (e: Exception) {
                e.printStackIfDebug()
            }
        }
    }
}
