package app.nfc.emrtd

import app.log.remote.ServiceLogger
import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.common.exceptions.WebRTCNotInitialized
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.withLock

/**
 * Starts and stops the recording that belongs to the shared video session.
 */
class VideoFramer private constructor() {
    private suspend fun startRecording() {
        try {
            ServiceLogger.forwardLog(this, "startRecording()")

            mutex.withLock {
                // Checked while holding the mutex, so stopRecording cannot clear the listener
                // between this check and its use below.
                if (listener == null) throw WebRTCNotInitialized()

                val response = fetchVideoConfig()
                // hand the received configuration to the listener, if there is one
                listener?.applyPeerConfig(config = response.config)
                // screenshots are only taken when the step defines both interval and format
                if (stepData?.screenshotIntervalMs != null && stepData?.screenshotFormat != null) {
                    // stop the previous screenshot job and its thread
                    ioJob?.cancel()
                    // Closed before being replaced so the old executor's thread does not linger.
                    dispatcher?.close()
                    // run the new job on a fresh single-thread dispatcher
                    dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
                    ioJob = launchCoroutine(context = coroutineContext)
                }
            }
        } catch (e: FaceKomException) {
            ServiceLogger.forwardLog(this, "startRecording() -> EXCEPTION: " + e.message)
            throw e
        } catch (e: Exception) {
            // Callers only ever see FaceKomException; any other failure is wrapped and logged
            // before being rethrown.
            val wrapped = FaceKomException(e)
            ServiceLogger.forwardLog(this, "startRecording() -> EXCEPTION: " + wrapped.message)
            throw wrapped
        }
    }

    private suspend fun stopRecording() {
        mutex.withLock {
            // This returns from stopRecording itself, so a second stop, or a stop before any
            // start, does nothing.
            if (listener == null) return

            try {
                ServiceLogger.forwardLog(this, "stopVideo()")

                try {
                    // stop both recording jobs if running
                    mainJob?.cancel()
                    mainJob = null
                    ioJob?.cancel()
                    ioJob = null
                    // end the separate thread
                    dispatcher?.close()
                    dispatcher = null
                } catch (e: Exception) {
                    // Failures here are only printed, so the listener below is still stopped and
                    // cleared.
                    e.printStackIfDebug()
                }

                // release the listener on the main thread
                withContext(Dispatchers.Main) {
                    listener?.stop()
                    // Cleared while the mutex is still held; after this, startRecording throws
                    // WebRTCNotInitialized.
                    listener = null
                }
            } catch (e: FaceKomException) {
                ServiceLogger.forwardLog(this, "stopVideo() -> EXCEPTION: " + e.message)
                throw e
            } catch (e: Exception) {
                val wrapped = FaceKomException(e)
                ServiceLogger.forwardLog(this, "stopVideo() -> EXCEPTION: " + wrapped.message)
                throw wrapped
            }
        }
    }
}
