/*
 * Turns a running total passed in p0 into per-call increments for the scroll target chosen by
 * kind, and keeps in ref the result built from what each call hands back. Kind 0 works on a float
 * and a ScrollScope, kind 1 on an Offset and a Scroll2DScope, and every other kind on an Offset
 * and a NestedScrollScope.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

import java.io.Serializable

import kotlin.jvm.internal.Ref

class ScrollDeltaCallback(
    val kind: Int,
    val ref: Serializable,
    val scope: Any?,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p0: Any?, p1: Any?): Any {
        when (this.kind) {
            0 -> {
                val value = p0 as Float
                val total = ref as Ref.FloatRef
                val previous = total.element
                // Only what c returns is added, so any unconsumed part is offered again: with 50
                // recorded and a value of 80, 30 is passed, and a return of 12 leaves 62.
                val consumed = (scope as ScrollScope).c(value - previous)
                total.element = consumed + previous
            }

            1 -> {
                val offset = p0 as Offset
                val total = ref as Ref.LongRef
                val previous = total.element
                val offsetDifference = Offset.f(offset.a, previous)
                val toConsume = scope as Scroll2DScope
                total.element = Offset.g(previous, toConsume.a(offsetDifference))
            }

            else -> {
                val offset = p0 as Offset
                val total = ref as Ref.LongRef
                val offsetDifference = Offset.f(offset.a, total.element)
                val nestedScope = scope as NestedScrollScope
                val consumed = nestedScope.b(NestedScrollSource.b, offsetDifference)
                total.element = Offset.g(total.element, consumed)
            }
        }

        return Unit
    }
}
