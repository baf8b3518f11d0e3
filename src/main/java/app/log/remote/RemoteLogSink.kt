/*
 * Defines a switchable sink that takes general and app log lines asynchronously.
 */
package app.log.remote

interface RemoteLogSink {
    fun setEnabled(enabled: Boolean)
    fun isEnabled(): Boolean

    suspend fun writeLog(message: String)
    suspend fun writeAppLog(message: String)

    val isDebugEnabled: Boolean
}
