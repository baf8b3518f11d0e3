/*
 * Cancellation callback that runs the holder's cleanup, which must already be set.
 */
package app.webrtc.session

import kotlin.jvm.internal.Ref

class TimeoutCancelHandler(
    private val holder: Ref.ObjectRef<(() -> Unit)?>
) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        holder.element!!.invoke()
    }
}
