package app.webrtc.session

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collect

/**
 * Feeds the room's next-step payloads ([ApiClient.nextStep]) into a callbackFlow's channel and
 * closes it when they end.
 */
class NextStepFlow(
    private val apiClient: ApiClient,
    private val checkDuplicate: Boolean,
    private val closeOnEnd: Boolean
) {
    suspend operator fun invoke(scope: ProducerScope<String?>) {
        apiClient.nextStep(checkDuplicate, closeOnEnd).collect { scope.send(it) }
        scope.close()
    }
}
