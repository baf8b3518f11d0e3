/*
 * Binds click handling to a ProgressWrapper's inner button, and Java callers see these functions
 * under ProgressWrapperKt. In async mode a click disables the button, shows the bar, fades the
 * button out and runs the block once the owner is started. Otherwise the block runs blocking on
 * the clicking thread.
 */
@file:JvmName("ProgressWrapperKt")

package hu.galneto.otpdirekt.functions.nemvalosideju.widgets

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import hu.galneto.otpdirekt.functions.nemvalosideju.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

fun LifecycleOwner.onClickWithProgress(view: ProgressWrapper, block: (suspend CoroutineScope.() -> Unit)?) = if (block == null) {
    view.button.setOnClickListener(null)
} else {
    view.button.setOnClickListener {
        if (view.asyncLoading) {
            view.button.isEnabled = false
            view.progress.show()
            view.button.animate().alpha(0.0f).setStartDelay(300).start()
            lifecycleScope.launchWhenStarted {
                try {
                    block()
                    // On success the button stays disabled and the progress bar stays shown. Only
                    // the failure path below restores them.
                    view.button.animate().cancel()
                } catch (e: Exception) {
                    view.button.isEnabled = true
                    view.progress.hide()
                    view.button.animate().alpha(1.0f).setStartDelay(0).start()
                    view.context.toast(e.message?: "Unknown error")
                    e.printStackTrace()
                }
            }
        } else {
            runBlocking {
                block()
            }
        }
    }
}
