package app.service.impl

import com.dorlenia.facekomsdk.common.exceptions.FaceKomException
import com.dorlenia.facekomsdk.common.exceptions.SocketResponseException
import com.dorlenia.facekomsdk.selfservice.models.Step
import kotlinx.coroutines.flow.FlowCollector

/**
 * A wrapper around a [FlowCollector] that parses each JSON string emitted by the original flow
 * into a [Step] before forwarding it; if parsing fails, a [FaceKomException] is thrown.
 *
 * @property targetCollector The downstream [FlowCollector] that will receive the parsed steps.
 */
class JsonStepCollector(
    private val targetCollector: FlowCollector<Step?>,
    private val owner: JsonStepFlow
) : FlowCollector<String?> {

    /**
     * Processes incoming data from the underlying response flow.
     *
     * - Converts a non-null incoming JSON string into a [Step] using Gson; null is forwarded as
     *   null.
     * - If the conversion fails, an exception is thrown.
     *
     * @param value The incoming JSON string, or null.
     *
     * @throws FaceKomException if the value cannot be parsed into a [Step].
     */
    override suspend fun emit(value: String?) {
        // Null is forwarded without parsing. Only the parse is wrapped, so exceptions from the
        // downstream emit propagate unchanged. A failed parse throws before emit, so a bad value
        // is never forwarded.
        targetCollector.emit(
            // Try to convert the value to a Step object.
            value?.let {
                // A failed parse therefore surfaces as FaceKomException, whose cause is a
                // SocketResponseException wrapping the Gson error.
                try {
                    try {
                        // Gson comes from the ApiClient held by the StepFlowLambda that owns this
                        // flow.
                        owner.owner.apiClient.gson.fromJson<Step>(value, NestedStepType().type)
                    } catch (exception: Exception) {
                        // If there's an error converting the value to a Step, throw a
                        // SocketResponseException with the underlying exception.
                        throw SocketResponseException(exception)
                    }
                } catch (exception: Exception) {
                    // Wrap any exception, including the SocketResponseException above.
                    throw FaceKomException(exception)
                }
            }
        )
    }
}
