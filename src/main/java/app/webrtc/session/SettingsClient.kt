/*
 * Fetches mobile settings: each call builds a Retrofit client from the injected OkHttp client,
 * Gson and base URL, then performs one GET with the app version name, a fixed SDK version and the
 * OS type.
 */
package app.webrtc.session

import android.content.Context
import app.api.model.HandshakeResponse
import com.google.gson.Gson
import okhttp3.OkHttpClient

class SettingsClient(private val context: Context, private val gson: Gson, private val okHttpClient: OkHttpClient, private val baseUrl: String) {

    // Fetches the mobile settings for this app version and SDK version
    suspend fun fetchSettings(): HandshakeResponse {
        // Built anew on every fetch; Retrofit rejects a base URL whose path lacks a trailing
        // slash.
        val retrofit = retrofit2.Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
            .build()

        val api = retrofit.create(SettingsApi::class.java)
        return api.getSettings(getVersionName(), "2.4.27", "android")
    }

    private fun getVersionName(): String {
        // A null versionName is sent as an empty query value.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    interface SettingsApi {
        @retrofit2.http.GET("/api/mobile/settings")
        suspend fun getSettings(
            @retrofit2.http.Query("version") version: String,
            @retrofit2.http.Query("sdkVersion") sdkVersion: String,
            @retrofit2.http.Query("osType") osType: String
        ): HandshakeResponse
    }
}
