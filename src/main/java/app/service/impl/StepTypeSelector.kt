/*
 * Stateless singleton function that returns the given Step's type string.
 */
package app.service.impl

import com.dorlenia.facekomsdk.selfservice.models.Step

object StepTypeSelector : (Step) -> String {
    override fun invoke(step: Step): String = step.type
}
