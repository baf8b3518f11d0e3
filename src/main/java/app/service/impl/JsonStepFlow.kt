package app.service.impl

import com.dorlenia.facekomsdk.selfservice.models.Step
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] implementation that collects a flow of JSON strings and transforms each value into a
 * [Step]? using Gson.
 *
 * It uses a [JsonStepCollector] to perform the transformation.
 * If an invalid step value is encountered, a [JsonStepCollector] will throw a
 * [FaceKomException], which ends the collection.
 *
 * @property sourceFlow The original [Flow] of raw step values.
 */
@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
class JsonStepFlow(
    private val sourceFlow: Flow<String?>,
    val owner: StepFlowLambda
) : Flow<Step?> {

    /**
     * Each collect starts a separate collection of sourceFlow with a fresh collector, and parsing
     * runs in the collecting coroutine.
     */
    override suspend fun collect(collector: FlowCollector<Step?>) {
        // Collect the raw step values and transform them using JsonStepCollector,
        // then forward the resulting Step? values to the provided collector.
        sourceFlow.collect(JsonStepCollector(collector, this))
    }
}
