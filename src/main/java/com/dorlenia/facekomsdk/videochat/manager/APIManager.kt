/*
 * Fetches SDK settings from a remote URL and hands them to a suspending caller as a FaceKomResult.
 * getSettings appends version query parameters, sends an asynchronous GET and suspends until
 * SettingsCallback resumes the continuation. The callback either delivers parsed Settings,
 * rethrows the network or parsing exception to the caller, or falls back to a result carrying
 * SETTINGS_ERROR.
 */
package com.dorlenia.facekomsdk.videochat.manager

import com.dorlenia.facekomsdk.videochat.FaceKomError
import com.dorlenia.facekomsdk.videochat.entities.FaceKomResult
import com.dorlenia.facekomsdk.videochat.entities.Settings
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class APIManager(private val safeMode: Boolean = true) {
    /**
     * Never returns an unparsed response: the result is whatever SettingsCallback or the
     * invalid-URL branch passes to the continuation.
     */
    suspend fun getSettings(settingsUrl: String, appVersion: String): FaceKomResult<Settings> {
        return suspendCancellableCoroutine { continuation ->
            val httpUrl = settingsUrl.toHttpUrlOrNull()
            // Three parameters are appended after any query already present in settingsUrl, so
            // existing parameters are kept.
            val httpUrlBuilder = httpUrl?.newBuilder()?.addQueryParameter("version", appVersion)
                ?.addQueryParameter("sdkVersion", "2.4.27")?.addQueryParameter("osType", "android")
            val finalHttpUrl = httpUrlBuilder?.build()
            finalHttpUrl?.let {
                // A new client is built on every call, and 35000 ms sets only the connect timeout
                // (35 seconds).
                val okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(
                        35000L,
                        TimeUnit.MILLISECONDS
                    )
                    .build()

                val getSettings = Request.Builder().url(it).build()
                okHttpClient.newCall(getSettings).enqueue(SettingsCallback(continuation))
            } ?: run {
                // An unparseable settingsUrl yields an error result instead of an exception, and
                // no request is sent.
                continuation.resume(FaceKomResult(result = null, error = FaceKomError.SETTINGS_ERROR))
            }
        }
    }

    // Resumes the waiting coroutine with the parsed settings, the failure, or a settings error.
    class SettingsCallback(private val continuation: CancellableContinuation<FaceKomResult<Settings>>) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // The isActive check skips resuming a cancelled or already resumed continuation, since
            // a second resume would throw.
            if (continuation.isActive) continuation.resumeWithException(e.fillInStackTrace() ?: Throwable())
        }

        override fun onResponse(call: Call, response: Response) {
            // The body can be read only once, so it is read here before parsing.
            val jsonText = response.body?.string()
            jsonText?.let {
                try {
                    val json = JSONObject(jsonText)
                    if (continuation.isActive) continuation.resume(
                        FaceKomResult(
                            result =
                            Settings(
                                json
                            )
                        )
                    )
                } catch (e: Exception) {
                    if (continuation.isActive) continuation.resumeWithException(e.fillInStackTrace())
                }
            }
            // A successful or failed resume above makes isActive false, so this fallback fires
            // only when the body was null.
            if (continuation.isActive) continuation.resume(FaceKomResult(result = null, error = FaceKomError.SETTINGS_ERROR))
        }

    }
}
