/*
 * On each call, reads a delta from the wheel logic's e through MouseWheelScrollingLogic.d and, if
 * one exists, merges it into the shared last delta. It maps the merged amount through the
 * scrolling logic into scrollOffset and stores in wasConsumed the negated result of
 * MouseWheelScrollableKt.a on the gap between that offset and p0.
 */
package androidx.compose.foundation.gestures

import kotlin.jvm.internal.Ref

class MouseWheelScrollCallback(
    mouseWheelLogic: MouseWheelScrollingLogic,
    lastDelta: Ref.ObjectRef<MouseWheelScrollingLogic.MouseWheelScrollDelta>,
    scrollOffset: Ref.FloatRef,
    scrollingLogic: ScrollingLogic,
    wasConsumed: Ref.BooleanRef,
) : Function1<Float, Boolean> {
    val mouseWheelLogic: MouseWheelScrollingLogic = mouseWheelLogic
    val lastDelta: Ref.ObjectRef<MouseWheelScrollingLogic.MouseWheelScrollDelta> = lastDelta
    val scrollOffset: Ref.FloatRef = scrollOffset
    val scrollingLogic: ScrollingLogic = scrollingLogic
    val wasConsumed: Ref.BooleanRef = wasConsumed

    override fun invoke(p0: Float): Boolean {
            val delta = MouseWheelScrollingLogic.d(mouseWheelLogic.e)

            if (delta != null) {
                mouseWheelLogic.e(delta)
                val combined = lastDelta.element.a(delta)
                lastDelta.element = combined
                val offset = scrollingLogic.i(
                    scrollingLogic.g(
                        combined.a,
                    ),
                )
                scrollOffset.element = offset
                wasConsumed.element = !MouseWheelScrollableKt.a(offset - p0)
            }
            // When no delta is found, none of the shared references change and false is returned.
            return delta != null
    }
}
