/*
 * Wraps a button declared as the frame's first child. After inflation it overlays a centered
 * progress bar that starts hidden. The three state methods switch between the loading, hidden and
 * ready looks by toggling the bar, the button's enabled flag and its opacity. Click listeners set
 * directly on the frame are refused, so clicks go to the inner button.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.widget.ContentLoadingProgressBar
import com.obbevex.otpdirekt.R

class ProgressWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): FrameLayout(context, attrs, defStyle) {

    lateinit var progress: ContentLoadingProgressBar
    lateinit var button: Button
    var asyncLoading: Boolean = true

    @Deprecated(message = "Use suspened onClick()", replaceWith = ReplaceWith("onClick()"))
    override fun setOnClickListener(lsn: OnClickListener?) {
        throw IllegalStateException("Use suspened onClick()")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Throws unless the first inflated child exists and is a Button. Both button and progress
        // stay uninitialized until this runs.
        button = getChildAt(0) as Button
        progress = ContentLoadingProgressBar(
            ContextThemeWrapper(context, R.style.Widget_AppCompat_ProgressBar), null
        ).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            isIndeterminate = false
            visibility = View.GONE
        }
        addView(progress)
    }

    fun setLoadingState() {
        progress.show()
        button.isEnabled = false
        button.alpha = 0.0f
    }

    /**
     * Unlike the loading state, this leaves the button's enabled flag unchanged.
     */
    fun setInvisibleState() {
        progress.hide()
        button.alpha = 0.0f
    }

    fun setVisibleState() {
        button.isEnabled = true
        progress.hide()
        button.animate().alpha(1.0f).setStartDelay(0).start()
    }
}
