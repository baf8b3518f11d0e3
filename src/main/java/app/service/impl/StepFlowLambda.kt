/*
 * Turns the API client's responses into a flow of parsed steps, passing both options through to
 * observeResponses and wrapping the raw JSON strings in a JsonStepFlow.
 */
package app.service.impl

import app.webrtc.session.ApiClient
import com.dorlenia.facekomsdk.selfservice.models.Step
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class StepFlowLambda(
    val apiClient: ApiClient,
    val cancelOnRoomClosed: Boolean,
    val emitSameStepOnReconnect: Boolean
) : suspend (CoroutineScope) -> Flow<Step?> {
    override suspend operator fun invoke(scope: CoroutineScope): Flow<Step?> {
        // Clears any earlier closed response before observing again.
        apiClient.closedResponse = null

        val steps = apiClient.observeResponses(
            cancelFlowOnRoomClosed = cancelOnRoomClosed,
            emitSameStepOnReconnect = emitSameStepOnReconnect
        )

        return JsonStepFlow(
            sourceFlow = steps,
            owner = this
        )
    }
}
