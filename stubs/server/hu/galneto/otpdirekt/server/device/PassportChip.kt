// Stand-in for the NFC chip of an identity document (a device): answers ISO 7816 commands with BAC and secure messaging.
package hu.galneto.otpdirekt.server.device

import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import net.sf.scuba.data.Gender
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.asn1.x509.Time
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator
import org.jmrtd.Util
import org.jmrtd.lds.LDSFile
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.MRZInfo
import org.jmrtd.lds.iso19794.FaceImageInfo
import org.jmrtd.lds.iso19794.FaceInfo
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowIsoDep

/**
 * A passport chip holding COM, DG1 (the MRZ), DG2 (a face) and the signed SOD for the document
 * [number] / [birth] / [expiry] (YYMMDD). It opens only to the BAC key of these, then serves the
 * files through secure messaging.
 */
class PassportChip(number: String, birth: String, expiry: String) {
    val dg1: ByteArray = DG1File(MRZInfo("P<", "HUN", "MINTA", "ANNA", number, "HUN", birth, Gender.FEMALE, expiry, "")).encoded
    private val files: Map<Int, ByteArray>
    private val seed = Util.computeKeySeed(number, birth, expiry, "SHA-1", true)
    private val kEnc = Util.deriveKey(seed, Util.ENC_MODE)
    private val kMac = Util.deriveKey(seed, Util.MAC_MODE)
    private val random = SecureRandom()
    private var rndIcc = ByteArray(8)
    private var ksEnc: SecretKey? = null
    private var ksMac: SecretKey? = null
    private var ssc = 0L
    private var selected: ByteArray? = null

    init {
        val face = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte())
        val image = FaceImageInfo(Gender.FEMALE, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0, 0, intArrayOf(0, 0, 0), intArrayOf(0, 0, 0),
            0, 1, 2, 0, 0, arrayOf(), 1, 1, face.inputStream(), face.size, FaceImageInfo.IMAGE_DATA_TYPE_JPEG)
        val dg2 = DG2File(listOf(FaceInfo(listOf(image)))).encoded
        val com = COMFile("1.7", "4.0.0", intArrayOf(LDSFile.EF_DG1_TAG, LDSFile.EF_DG2_TAG)).encoded
        val sha = MessageDigest.getInstance("SHA-256")
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val sod = SODFile("SHA-256", "SHA256withRSA", mapOf(1 to sha.digest(dg1), 2 to sha.digest(dg2)), keys.private, signerCertificate(keys)).encoded
        files = mapOf(0x011E to com, 0x0101 to dg1, 0x0102 to dg2, 0x011D to sod)
    }

    /** The answer to one command APDU. */
    @Synchronized
    fun answer(apdu: ByteArray): ByteArray {
        val ins = apdu[1].toInt() and 0xFF
        if (ksMac == null) {
            return when (ins) {
                0xA4 -> sw(0x9000)
                0x84 -> ByteArray(8).also { random.nextBytes(it); rndIcc = it } + sw(0x9000)
                0x82 -> mutualAuthenticate(apdu.copyOfRange(5, 45))
                else -> sw(0x6982)
            }
        }
        val objects = tlvs(apdu.copyOfRange(5, 5 + (apdu[4].toInt() and 0xFF)))
        ssc++
        val header = Util.pad(apdu.copyOf(4), 8)
        val macInput = header + (objects[0x87]?.let { tlv(0x87, it) } ?: ByteArray(0)) + (objects[0x97]?.let { tlv(0x97, it) } ?: ByteArray(0))
        if (!mac(ksMac!!, long(ssc) + macInput).contentEquals(objects[0x8E])) return sw(0x6988)
        val data = objects[0x87]?.let { Util.unpad(des(Cipher.DECRYPT_MODE, ksEnc!!, it.copyOfRange(1, it.size))) }
        val le = objects[0x97]?.let { (it[0].toInt() and 0xFF).let { n -> if (n == 0) 256 else n } } ?: 0
        var out: ByteArray? = null
        val status = when (ins) {
            0xA4 -> if (apdu[2].toInt() == 4) 0x9000 else files[ByteBuffer.wrap(data!!).short.toInt()]?.let { selected = it; 0x9000 } ?: 0x6A82
            0xB0 -> {
                val file = selected
                val offset = ((apdu[2].toInt() and 0x7F) shl 8) or (apdu[3].toInt() and 0xFF)
                if (file == null) 0x6986 else if (offset >= file.size) 0x6B00 else {
                    out = file.copyOfRange(offset, minOf(file.size, offset + le)); 0x9000
                }
            }
            else -> 0x6D00
        }
        ssc++
        val do87 = out?.let { tlv(0x87, byteArrayOf(1) + des(Cipher.ENCRYPT_MODE, ksEnc!!, Util.pad(it, 8))) } ?: ByteArray(0)
        val do99 = tlv(0x99, sw(status))
        return do87 + do99 + tlv(0x8E, mac(ksMac!!, long(ssc) + do87 + do99)) + sw(status)
    }

    private fun mutualAuthenticate(data: ByteArray): ByteArray {
        val eIfd = data.copyOf(32)
        if (!mac(kMac, eIfd).contentEquals(data.copyOfRange(32, 40))) return sw(0x6300)
        val s = des(Cipher.DECRYPT_MODE, kEnc, eIfd)
        if (!s.copyOfRange(8, 16).contentEquals(rndIcc)) return sw(0x6300)
        val rndIfd = s.copyOf(8)
        val kIfd = s.copyOfRange(16, 32)
        val kIcc = ByteArray(16).also { random.nextBytes(it) }
        val eIcc = des(Cipher.ENCRYPT_MODE, kEnc, rndIcc + rndIfd + kIcc)
        val sessionSeed = ByteArray(16) { (kIfd[it].toInt() xor kIcc[it].toInt()).toByte() }
        ksEnc = Util.deriveKey(sessionSeed, Util.ENC_MODE)
        ksMac = Util.deriveKey(sessionSeed, Util.MAC_MODE)
        ssc = ByteBuffer.wrap(rndIcc.copyOfRange(4, 8) + rndIfd.copyOfRange(4, 8)).long
        return eIcc + mac(kMac, eIcc) + sw(0x9000)
    }

    private fun des(mode: Int, key: SecretKey, data: ByteArray): ByteArray =
        Cipher.getInstance("DESede/CBC/NoPadding").run { init(mode, key, IvParameterSpec(ByteArray(8))); doFinal(data) }

    private fun mac(key: SecretKey, data: ByteArray): ByteArray =
        Mac.getInstance("ISO9797Alg3Mac", org.bouncycastle.jce.provider.BouncyCastleProvider()).run { init(key); doFinal(Util.pad(data, 8)) }

    private fun long(v: Long) = ByteBuffer.allocate(8).putLong(v).array()

    private fun sw(status: Int) = byteArrayOf((status shr 8).toByte(), status.toByte())

    private fun tlv(tag: Int, value: ByteArray): ByteArray = ByteArrayOutputStream().apply {
        write(tag)
        when {
            value.size < 0x80 -> write(value.size)
            value.size < 0x100 -> { write(0x81); write(value.size) }
            else -> { write(0x82); write(value.size shr 8); write(value.size and 0xFF) }
        }
        write(value)
    }.toByteArray()

    private fun tlvs(data: ByteArray): Map<Int, ByteArray> {
        val result = HashMap<Int, ByteArray>()
        var i = 0
        while (i < data.size) {
            val tag = data[i++].toInt() and 0xFF
            var length = data[i++].toInt() and 0xFF
            if (length > 0x80) {
                val bytes = length - 0x80
                length = 0
                repeat(bytes) { length = (length shl 8) or (data[i++].toInt() and 0xFF) }
            }
            result[tag] = data.copyOfRange(i, i + length)
            i += length
        }
        return result
    }

    /** A self-signed document signer certificate for [keys]. */
    private fun signerCertificate(keys: java.security.KeyPair): X509Certificate {
        val algorithm = AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE)
        val name = X500Name("CN=Document Signer, C=HU")
        val tbs = V3TBSCertificateGenerator().apply {
            setSerialNumber(ASN1Integer(1))
            setIssuer(name)
            setSubject(name)
            setStartDate(Time(Date()))
            setEndDate(Time(Date(System.currentTimeMillis() + 86_400_000L)))
            setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.public.encoded))
            setSignature(algorithm)
        }.generateTBSCertificate()
        val signature = Signature.getInstance("SHA256withRSA").run { initSign(keys.private); update(tbs.encoded); sign() }
        val der = DERSequence(arrayOf(tbs, algorithm, DERBitString(signature))).encoded
        return CertificateFactory.getInstance("X.509").generateCertificate(der.inputStream()) as X509Certificate
    }

    companion object {
        /** A discovered tag of the ISO-DEP kind (what a phone reports when a document touches it). */
        fun tag(): Tag {
            val create = Tag::class.java.declaredMethods.first { it.name == "createMockTag" }
            val args = mutableListOf<Any>(byteArrayOf(1, 2, 3, 4), intArrayOf(3 /* ISO_DEP */), arrayOf(Bundle()))
            if (create.parameterCount == 4) args.add(0L)
            return create.invoke(null, *args.toTypedArray()) as Tag
        }
    }
}

/** The phone's ISO-DEP link passes each command to the chip on it. */
@Implements(IsoDep::class)
class PassportChipIsoDep : ShadowIsoDep() {
    @Implementation
    override fun transceive(data: ByteArray): ByteArray = chip!!.answer(data)

    companion object {
        var chip: PassportChip? = null
    }
}
