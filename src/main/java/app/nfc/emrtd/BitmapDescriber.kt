/*
 * Formats a nullable Bitmap as its width and height, printing null for both when absent.
 */
package app.nfc.emrtd

import android.graphics.Bitmap

object BitmapDescriber : (Bitmap?) -> String by {
    "(width = ${it?.width}, height = ${it?.height})"
}
