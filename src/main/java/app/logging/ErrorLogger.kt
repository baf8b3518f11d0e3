package app.logging

import android.util.Log

/**
 * Reports exceptions the SDK catches and does not pass on.
 */
object ErrorLogger {
    /** Stack traces of caught exceptions are printed only while this is on. */
    @JvmStatic
    var isDebug: Boolean = false

    @JvmStatic
    fun log(e: Throwable) {
        Log.e("FaceKomSdk", e.message ?: e.javaClass.name, e)
    }
}

/**
 * Prints the stack trace of a caught exception when [ErrorLogger.isDebug] is on.
 */
fun Throwable.printStackIfDebug() {
    if (ErrorLogger.isDebug) {
        printStackTrace()
    }
}
