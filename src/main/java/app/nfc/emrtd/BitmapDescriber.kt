package app.nfc.emrtd

import android.graphics.Bitmap

/**
 * A null bitmap still formats, as "(width = null, height = null)".
 */
internal object BitmapDescriber : (Bitmap?) -> String by {
    "(width = ${it?.width}, height = ${it?.height})"
}
