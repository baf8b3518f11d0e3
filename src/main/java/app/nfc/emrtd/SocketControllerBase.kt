/*
 * Base for socket controllers: the ApiClient given to the constructor is also used as the remote
 * log sink for their logging.
 */
package app.nfc.emrtd

import app.log.remote.RemoteLogSink
import app.log.remote.ServiceLogger
import app.webrtc.session.ApiClient

abstract class SocketControllerBase(
    socketManager: ApiClient
) : ServiceLogger() {
    override val logService: RemoteLogSink = socketManager

    /** Writes [message] to the log sink. */
    protected suspend fun sendLog(message: String) = sendToService(message)
}
