package app.passport.reader

import app.api.model.PassportReadResult
import com.dorlenia.facekomsdk.selfservice.models.PassportReadState
import java.security.MessageDigest
import kotlinx.coroutines.flow.FlowCollector
import net.sf.scuba.smartcards.CardServiceException
import org.jmrtd.MRTDTrustStore
import org.jmrtd.PassportService
import org.jmrtd.Util
import org.jmrtd.lds.SODFile

/**
 * Opens the chip with Basic Access Control from the BAC key seed ([bacHash]), reads the data
 * groups into [LdsFileCache] and checks them against the hashes in the document security object.
 */
class PassportVerifier {

    suspend fun verify(
        collector: FlowCollector<PassportReadResult>,
        service: PassportService,
        trustStore: MRTDTrustStore,
        bacHash: ByteArray
    ) {
        service.sendSelectApplet(false)
        service.doBAC(Util.deriveKey(bacHash, Util.ENC_MODE), Util.deriveKey(bacHash, Util.MAC_MODE))
        collector.emit(PassportReadResult(state = PassportReadState.ACCESS))

        read(service, PassportService.EF_COM, true)
        read(service, PassportService.EF_DG1, true)
        read(service, PassportService.EF_DG11, false)
        read(service, PassportService.EF_DG12, false)
        collector.emit(PassportReadResult(state = PassportReadState.PERSONAL))

        read(service, PassportService.EF_DG2, true)
        read(service, PassportService.EF_DG3, false)
        read(service, PassportService.EF_DG5, false)
        read(service, PassportService.EF_DG7, false)
        collector.emit(PassportReadResult(state = PassportReadState.PHOTO))

        val sod = read(service, PassportService.EF_SOD, true) as SODFile
        checkHashes(sod)
    }

    /** Reads the files only needed for chip and terminal authentication, where present. */
    fun afterVerify(service: PassportService) {
        read(service, PassportService.EF_DG14, false)
        read(service, PassportService.EF_CVCA, false)
    }

    private fun read(service: PassportService, fid: Short, required: Boolean): Any? =
        try {
            service.getInputStream(fid).use { LdsFileCache.readFile(fid, it) }
        } catch (e: CardServiceException) {
            if (required) throw e
            LdsFileCache.fileCache.remove(fid)
            null
        }

    /** Every data group read must hash to the value the security object lists for it. */
    private fun checkHashes(sod: SODFile) {
        val digest = MessageDigest.getInstance(sod.digestAlgorithm)
        for ((dgNumber, expected) in sod.dataGroupHashes) {
            val bytes = LdsFileCache.fileCache[(0x0100 + dgNumber).toShort()] ?: continue
            if (!MessageDigest.isEqual(digest.digest(bytes), expected)) {
                throw SecurityException("Data group $dgNumber does not match its hash in the security object")
            }
        }
    }
}
