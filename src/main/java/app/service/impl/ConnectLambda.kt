/*
 * Builds a fresh OkHttp client on each invocation, fetches the owner's settings on first use and
 * rejects incompatible ones, then replaces any existing session with a new ApiClient wired to the
 * owner's channels, logging and reconnect callbacks. The owner's settings and session fields are
 * shared state that this call reads and overwrites.
 */
package app.service.impl

import app.webrtc.session.ApiClient
import app.webrtc.session.SettingsClient
import com.dorlenia.facekomsdk.common.exceptions.IncompatibleVersionException
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class ConnectLambda(
    private val owner: RealSelfService
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()

        // Settings are fetched only while the owner has none stored, so later calls reuse them
        // without running the compatibility check again.
        if (owner.settings == null) {
            owner.settings = SettingsClient(owner.context, owner.gson, client, owner.baseUrl).fetchSettings()
            if (owner.settings!!.isCompatible.not())
                throw IncompatibleVersionException()
        }

        // Stops the previous session before its reference is overwritten.
        owner.session?.stop()
        owner.session = ApiClient(
            baseUrl = owner.baseUrl,
            okHttpClient = client,
            settings = owner.settings!!.socketSettings,
            gson = owner.gson,
            errorChannel = owner.errorChannel,
            connectionStateChannel = owner.connectionStateChannel,
            stopVideoChannel = owner.connectedFlag,
            isDebugEnabled = owner.enableLog,
            isSocketLogEnabled = owner.enableSocketLog,
            doReconnect = owner::launchReconnect,
            log = owner::sendToService
        )
        owner.session!!.connect()
        owner.session!!.disconnect()
    }
}
