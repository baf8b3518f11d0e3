package app.service.impl

import com.dorlenia.facekomsdk.selfservice.models.Step
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] implementation that wraps another flow of [Step]?
 * allowing logging every time an emission happens.
 *
 * @property sourceFlow The original [Flow] that emits optional [Step] values.
 */
@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
class StepLogFlow(
    private val sourceFlow: Flow<Step?>,
    val owner: RealSelfService
) : Flow<Step?> {

    // Implement the collect function from the Flow interface. Whenever collect is called,
    // a new StepLogCollector is used to pass on the values from sourceFlow.
    override suspend fun collect(collector: FlowCollector<Step?>) {
        // Each collector gets its own wrapper, so two collectors mean every value is logged and
        // stored twice.
        sourceFlow.collect(StepLogCollector(collector, this))
    }
}
