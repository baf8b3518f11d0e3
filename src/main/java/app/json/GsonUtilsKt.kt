package app.json

import app.logging.ErrorLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Deserializes [json] into [T] using its reified type.
 */
inline fun <reified T : Any> Gson.fromJsonReified(json: String): T? =
    fromJson(json, object : TypeToken<T>() {}.type)

/**
 * Debug log hook; the message is currently discarded.
 */
fun logDebug(message: String) {
}

/**
 * Info log hook; the message is currently discarded.
 */
fun logInfo(message: String) {
}

/**
 * Safely executes a block of code. If an exception occurs, it is reported
 * with [ErrorLogger] and not retried.
 * Usage:
 * runCatchingLogged {
 *     someRiskyOperation()
 * }
 */
inline fun runCatchingLogged(crossinline block: () -> Unit) {
    // Catches Exception only, so Errors still propagate; crossinline stops block from returning
    // from the caller.
    try {
        block()
    } catch (e: Exception) {
        ErrorLogger.log(e)
    }
}

/**
 * Runs the given [block] and catches any exception, reporting it
 * with [ErrorLogger] instead of propagating it.
 */
inline fun runCatchingSilently(block: () -> Unit) {
    // Without crossinline, a return inside block leaves the enclosing function and skips the
    // catch.
    try {
        block()
    } catch (e: Exception) {
        ErrorLogger.log(e)
    }
}
