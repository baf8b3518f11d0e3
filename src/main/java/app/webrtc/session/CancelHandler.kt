/*
 * Cancellation callback that runs the cleanup stored in the holder, which must be set before
 * cancellation.
 */
package app.webrtc.session

import kotlin.jvm.internal.Ref

class CancelHandler(
    private val holder: Ref.ObjectRef<(() -> Unit)?>
) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        holder.element!!.invoke()
    }
}
