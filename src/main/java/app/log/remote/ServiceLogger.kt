/*
 * Timestamps log lines and sends them to an optional sink, either fire-and-forget on the IO
 * dispatcher or inline from a suspend function. invokeLogged wraps a block: it logs the call with
 * its input, runs the block, logs any non-Unit result, and logs then rethrows failures. Exceptions
 * other than the SDK's own type and cancellation are wrapped in the SDK's exception type before
 * rethrowing. All sink access goes through the nullable logService, so a null sink drops every
 * remote write.
 */
package app.log.remote

import android.util.Log
import app.json.GsonProvider
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class ServiceLogger  {

    abstract val logService: RemoteLogSink?
    companion object {
        // ThreadLocal because SimpleDateFormat is not thread-safe, and formatting runs on IO
        // worker threads.
        private val dateFormat = object : ThreadLocal<SimpleDateFormat>() {
            override fun initialValue() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
        }

        /** Logs [message] through [logger]'s sink. */
        fun forwardLog(logger: ServiceLogger, message: String) {
            logger.forwardLog(message)
        }
    }

    /** Logs [message] to the sink (fire-and-forget, like logMessage). */
    fun forwardLog(message: String) {
        logMessage(message)
    }

    /** [invokeLogged] under the name the controllers use; [formatter] gives the response text. */
    suspend inline fun <R> log(message: String, input: Any? = null, noinline formatter: ((R) -> String)? = null, body: () -> R): R =
        invokeLogged(message, input, formatter, body)

    @OptIn(DelicateCoroutinesApi::class)
    fun logAppMessage(message: String) {
        // Launched in GlobalScope, so the caller never waits and the write is not tied to any
        // lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            Log.d("FaceKomLog", "<SelfService> [APP_LOG] ${message}")
            // App log lines skip both the isEnabled and isDebugEnabled checks that sendToService
            // applies.
            logService?.writeAppLog("[${dateFormat.get()!!.format(Date())}] <SS> [APP_LOG] ${message}")
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun logMessage(message: String) {
        GlobalScope.launch(Dispatchers.IO) {
            sendToService(message)
        }
    }

    suspend fun sendToService(message: String) {
        // Logcat output and remote writing are gated independently, and a null sink disables both.
        if (logService?.isDebugEnabled == true) {
            Log.d("FaceKomLog", "<SelfService> $message")
        }
        if (logService?.isEnabled() == true) {
            logService?.writeLog("[${dateFormat.get()!!.format(Date())}] <SS> $message")
        }
    }

    suspend inline fun <R> invokeLogged(message: String, input: Any? = null, noinline response: ((R) -> String)? = null, body: () -> R): R {
        return try {
            //logger
            if (input == null) {
                sendToService("$message()")
            } else {
                if (input is String) {
                    sendToService("$message(${input})")
                } else {
                    sendToService("$message(${GsonProvider.gson.toJson(input)})")
                }
            }
            //exec
            val result = body.invoke()
            // Unit results are not logged. For other results the formatter wins, falling back to
            // JSON, and an empty text is not sent.
            if (result !is Unit) {
                //logger
                val responseText = response?.invoke(result) ?: GsonProvider.gson.toJson(result)
                if (responseText.isNotEmpty()) {
                    sendToService("$message() -> '$responseText'")
                }
            }
            result
        } catch (e: FaceKomException) {
            //logger
            sendToService("$message() -> EXCEPTION: ${e.message}")
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            //logger
            val newE = FaceKomException(e)
            sendToService("$message() -> EXCEPTION: ${newE.message}")
            throw newE
        }
    }
}
