/*
 * Turns passport image bytes and camera frames into usable images. decodeImage reads a
 * fixed-length chunk from a stream and picks a JPEG 2000, WSQ or platform decoder by MIME type.
 * imageToBytes makes JPEG bytes from a camera Image: it either copies a JPEG plane as is, or
 * flattens YUV_420_888 planes with planesToBytes and compresses them with encodeNv21ToJpeg.
 */
package app.passport.reader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import com.gemalto.jp2.JP2Decoder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import org.jnbis.internal.WsqDecoder

object ImageCodec {

    private val tag = ImageCodec::class.java.simpleName

    /**
     * MIME types are compared ignoring case. Anything that matches neither the JPEG 2000 types nor
     * the WSQ type goes to BitmapFactory, so decodeImage never checks jpegMime.
     */
    var jpegMime = "image/jpeg"
    var jp2Mime = "image/jp2"
    var jpeg2000Mime = "image/jpeg2000"
    var wsqMime = "image/x-wsq"

    fun decodeImage(
        imageStream: InputStream,
        imageLength: Int,
        mimeType: String
    ): Bitmap {
        // Locks the source stream so that concurrent callers cannot interleave reads. readFully
        // either fills all imageLength bytes or throws EOFException, so each decoder always gets
        // one complete image.
        val byteArrayInputStream = synchronized(imageStream) {
            val dataIn = DataInputStream(imageStream)
            val buffer = ByteArray(imageLength)
            dataIn.readFully(buffer)
            ByteArrayInputStream(buffer)
        }
        return if (
            jp2Mime.equals(mimeType, true)
            ||
            jpeg2000Mime.equals(mimeType, true)
        ) {
            JP2Decoder(byteArrayInputStream).decode()
        } else if (
            wsqMime.equals(mimeType, true)
        ) {
            val bitmap = WsqDecoder().decode(byteArrayInputStream.readBytes())
            // Expand 8-bit grayscale samples into opaque ARGB pixels
            val pixels = bitmap.pixels.let {
                val newPixels = IntArray(it.count())
                it.forEachIndexed { index, value ->
                    val i = when {
                        // Kotlin bytes are signed, so samples above 127 arrive negative, and
                        // adding 256 restores the 0..255 range. For example, -1 becomes 255 and
                        // gives the pixel 0xFFFFFFFF, while -128 becomes 128 and gives 0xFF808080.
                        value < 0 -> 256 + value
                        else -> value.toInt()
                    }
                    newPixels[index] = (0xFF shl 24) or (i shl 16) or (i shl 8) or i
                }
                newPixels
            }
            // The stride equals the width because the expanded pixel array has no row padding.
            Bitmap.createBitmap(
                pixels,
                0,
                bitmap.width,
                bitmap.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888
            )
        } else {
            BitmapFactory.decodeStream(byteArrayInputStream)
        }
    }

    fun planesToBytes(yuvImage: Image): ByteArray {
        val planes = yuvImage.planes
        val yBuffer: ByteBuffer = planes[0].buffer
        val uBuffer: ByteBuffer = planes[1].buffer
        val vBuffer: ByteBuffer = planes[2].buffer

        val ySize = yBuffer.remaining()
        val uSize = uBuffer.remaining()
        val vSize = vBuffer.remaining()

        val numBytes = ySize + uSize + vSize
        val data = ByteArray(numBytes)

        yBuffer.get(data, 0, ySize)
        // V is copied before U, so the chroma section is laid out V first, which is the order
        // encodeNv21ToJpeg declares as NV21.
        vBuffer.get(data, ySize, vSize)
        uBuffer.get(data, ySize + vSize, uSize)

        return data
    }

    fun imageToBytes(image: Image): ByteArray? = if (
        image.format == ImageFormat.JPEG
    ) {
        // A JPEG Image holds the compressed data in plane 0, so that buffer is copied directly
        // with no re-encoding.
        val buffer = image.planes[0].buffer.let {
            val byteArray = ByteArray(it.capacity())
            it.get(byteArray)
            byteArray
        }
        buffer
    } else if (
        image.format == ImageFormat.YUV_420_888
    ) {
        val yuvBuffer = planesToBytes(image)
        encodeNv21ToJpeg(yuvBuffer, image.width, image.height)
    } else {
        // Any other image format gives null rather than an exception.
        null
    }

    private fun encodeNv21ToJpeg(
        nv21: ByteArray,
        width: Int,
        height: Int
    ): ByteArray {
        val out = ByteArrayOutputStream()
        // Quality 100 and a crop rectangle covering the whole frame keep every pixel at the
        // highest JPEG quality.
        YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(
            Rect(0, 0, width, height),
            100,
            out
        )
        return out.toByteArray()
    }
}
