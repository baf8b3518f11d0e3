/*
 * Keeps the raw bytes of each passport file it reads and parses them into typed jmrtd LDS objects.
 * readFile buffers the entire stream, stores the bytes in fileCache under the file identifier,
 * then builds the class that matches that identifier. fileCache is shared process-wide, and
 * PassportReadFlow later pulls raw bytes from it by identifier to build its result.
 */
package app.passport.reader

import java.io.InputStream
import org.jmrtd.PassportService
import org.jmrtd.lds.CVCAFile
import org.jmrtd.lds.LDSFile
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG12File
import org.jmrtd.lds.icao.DG14File
import org.jmrtd.lds.icao.DG15File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.DG3File
import org.jmrtd.lds.icao.DG4File
import org.jmrtd.lds.icao.DG5File
import org.jmrtd.lds.icao.DG6File
import org.jmrtd.lds.icao.DG7File

object LdsFileCache {

    /**
     * Keyed by file identifier. A later read of the same identifier replaces the earlier bytes.
     */
    val fileCache = hashMapOf<Short, ByteArray?>()

    fun readFile(fid: Short, input: InputStream): LDSFile {
        val bytes = input.readBytes()
        // The bytes are cached before parsing. So a file whose identifier throws below, such as
        // DG8, or one whose constructor fails, still stays in the cache.
        fileCache[fid] = bytes
        // Parsing reads from a fresh stream over the cached copy, because input has already been
        // consumed.
        bytes.inputStream().let { inputStream ->
            return when (fid) {
                PassportService.EF_COM -> COMFile(inputStream)
                PassportService.EF_SOD -> SODFile(inputStream)
                PassportService.EF_DG1 -> DG1File(inputStream)
                PassportService.EF_DG2 -> DG2File(inputStream)
                PassportService.EF_DG3 -> DG3File(inputStream)
                PassportService.EF_DG4 -> DG4File(inputStream)
                PassportService.EF_DG5 -> DG5File(inputStream)
                PassportService.EF_DG6 -> DG6File(inputStream)
                PassportService.EF_DG7 -> DG7File(inputStream)
                PassportService.EF_DG8 -> throw IllegalArgumentException("DG8 files are not yet supported")
                PassportService.EF_DG9 -> throw IllegalArgumentException("DG9 files are not yet supported")
                PassportService.EF_DG10 -> throw IllegalArgumentException("DG10 files are not yet supported")
                PassportService.EF_DG11 -> DG11File(inputStream)
                PassportService.EF_DG12 -> DG12File(inputStream)
                PassportService.EF_DG13 -> throw IllegalArgumentException("DG13 files are not yet supported")
                PassportService.EF_DG14 -> DG14File(inputStream)
                PassportService.EF_DG15 -> DG15File(inputStream)
                PassportService.EF_DG16 -> throw IllegalArgumentException("DG16 files are not yet supported")
                PassportService.EF_CVCA -> CVCAFile(inputStream)
                else -> throw IllegalArgumentException("${fid.toInt()} files are not yet supported")
            }
        }
    }
}
