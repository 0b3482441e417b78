/*
 * Calls a on the pointer change and then stores the float into the shared float reference; both
 * kind branches do exactly this.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.input.pointer.PointerInputChange

import kotlin.jvm.internal.Ref

class FloatRefUpdater(
    val ref: Ref.FloatRef,
    val kind: Int,
) : Function2<PointerInputChange, Float, Unit> {
    override fun invoke(change: PointerInputChange, floatValue: Float) {
        when (kind) {
            0 -> {
                change.a()
                ref.element = floatValue
            }
            else -> {
                change.a()
                ref.element = floatValue
            }
        }
    }
}
