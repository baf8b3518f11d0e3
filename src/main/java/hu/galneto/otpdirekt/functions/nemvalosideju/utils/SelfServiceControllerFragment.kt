/*
 * Base fragment that gives subclasses a typed SelfServiceController for the current self-service
 * step.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.utils

import androidx.annotation.LayoutRes
import com.dorlenia.facekomsdk.selfservice.controllers.SelfServiceController
import kotlin.reflect.KClass

abstract class SelfServiceControllerFragment<T : SelfServiceController>(
    controllerClass: KClass<T>, @LayoutRes layoutId: Int
) : SelfServiceFragment(layoutId) {
    /**
     * Looked up on first access, using the step that is current then, and reused afterwards.
     */
    val controller by lazy { selfService.getController<T>(controllerClass.java, selfService.getCurrentStep()) }
}
