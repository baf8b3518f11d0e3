package app.service.impl

import app.json.GsonProvider
import com.dorlenia.facekomsdk.selfservice.models.Step
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.FlowCollector

/**
 * A wrapper around a [FlowCollector] that performs side effects on each emitted value.
 *
 * Before delegating each emission to the provided [targetCollector], it signals the connected
 * flag channel, logs the step and stores it as the current step.
 *
 * @param targetCollector The downstream [FlowCollector] that eventually receives each value.
 */
class StepLogCollector(
    private val targetCollector: FlowCollector<Step?>,
    private val owner: StepLogFlow
) : FlowCollector<Step?> {

    /**
     * Called when a value is emitted by the upstream [StepLogFlow].
     *
     * This implementation allows for a side effect (such as logging or tracking) for every emit
     * event.
     *
     * @param value The step value of type [Step] that is emitted.
     * @throws Exception if [targetCollector] emit method throw
     */
    override suspend fun emit(value: Step?) {
        // Skipped when connectedFlag holds null; otherwise sendBlocking blocks the thread until
        // the channel accepts the value.
        owner.owner.connectedFlag.value?.apply {
            sendBlocking(true)
        }
        // A null step is logged as "[NEXT STEP] -> null".
        owner.owner.sendToService("[NEXT STEP] -> ${value?.let(GsonProvider.gson::toJson)}")

        // Set before downstream sees the value, so it already holds this step, including null.
        owner.owner.currentStep = value

        // If downstream throws, the flag, log and currentStep have already been updated.
        return targetCollector.emit(value)
    }
}
