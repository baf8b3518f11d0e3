/*
 * Gson model carrying a passport's raw files, nested under the "rawFiles" key. Each file is a
 * nullable byte array that starts as null and can be set one by one through its var. Gson writes a
 * byte array as a JSON array of numbers.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class PassportData(
    @field:SerializedName("rawFiles")
    val rawFiles: RawFiles,
) {

    /**
     * By default Gson leaves null fields out of its output, so a file that was never set produces
     * no key.
     */
    class RawFiles(
        @field:SerializedName("accessFile")
        var accessFile: ByteArray? = null,
        @field:SerializedName("sodFile")
        var sodFile: ByteArray? = null,
        @field:SerializedName("comFile")
        var comFile: ByteArray? = null,
        @field:SerializedName("cvcaFile")
        var cvcaFile: ByteArray? = null,
        @field:SerializedName("dg1File")
        var dg1File: ByteArray? = null,
        @field:SerializedName("dg2File")
        var dg2File: ByteArray? = null,
        @field:SerializedName("dg3File")
        var dg3File: ByteArray? = null,
        @field:SerializedName("dg5File")
        var dg5File: ByteArray? = null,
        @field:SerializedName("dg7File")
        var dg7File: ByteArray? = null,
        @field:SerializedName("dg11File")
        var dg11File: ByteArray? = null,
        @field:SerializedName("dg12File")
        var dg12File: ByteArray? = null,
        @field:SerializedName("dg14File")
        var dg14File: ByteArray? = null,
        @field:SerializedName("dg15File")
        var dg15File: ByteArray? = null,
    )
}
