/*
 * Runs UI coroutine work: click handlers in the lifecycle scope, exceptions shown as toasts rather
 * than thrown, and flows collected off the main thread but handled on it.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.utils

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

fun LifecycleOwner.onClick(
    view: View,
    handler: suspend CoroutineScope.(View) -> Unit
) {
    view.setOnClickListener {
        lifecycleScope.launchWhenCreated {
            // Disabling the view blocks repeat clicks while the handler suspends.
            view.isEnabled = false
            view.context.catchError { handler(this, view) }
            // Reached after a caught Exception too, since catchError does not rethrow.
            view.isEnabled = true
        }
    }
}

suspend fun Context.catchError(block: suspend () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
        toast(toMessage(e))
    }
}

suspend fun Fragment.catchError(block: suspend () -> Unit) {
    // With no context, block is skipped entirely.
    context?.catchError(block)
}

suspend fun <T> Flow<T>.collectOnUI(block: suspend (T) -> Unit) {
    withContext(Dispatchers.Default) {
        // Collection waits for each Main-thread block to finish before taking the next value.
        collect { withContext(Dispatchers.Main) { block(it) } }
    }
}
