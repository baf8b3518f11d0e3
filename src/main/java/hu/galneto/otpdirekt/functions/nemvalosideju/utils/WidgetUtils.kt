/*
 * Small view helpers: three visibility setters, and a text watcher that enables a button at full
 * opacity while an EditText holds non-blank text and disables it at half opacity otherwise. The
 * ProgressWrapper variant applies this to the wrapper's inner button.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import hu.galneto.otpdirekt.functions.nemvalosideju.widgets.ProgressWrapper

fun View.visible() {
    this.visibility = View.VISIBLE
}
fun View.invisible() {
    this.visibility = View.INVISIBLE
}
fun View.gone() {
    this.visibility = View.GONE
}
/**
 * The state changes only after the next text edit, so the button keeps its current look until
 * then. Each call adds another watcher, and text made only of spaces counts as blank.
 */
fun Button.enableIfEditNotBlank(editText: EditText) {
    editText.addTextChangedListener(object: TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            if (s != null && !s.isBlank()) {
                this@enableIfEditNotBlank.isEnabled = true
                this@enableIfEditNotBlank.alpha = 1.0f
            } else {
                this@enableIfEditNotBlank.isEnabled = false
                this@enableIfEditNotBlank.alpha = 0.5f
            }
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {}

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {}

    })
}
fun ProgressWrapper.enableIfEditNotBlank(editText: EditText) = this.button.enableIfEditNotBlank(editText)
