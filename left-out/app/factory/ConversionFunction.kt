/*
 * Maps one argument to a result by switching on the integer kind fixed at construction, so a
 * single class can act as many different one-argument functions. Most kinds come in pairs that
 * convert Compose unit or geometry values to animation vectors and back. For example, kind 9 turns
 * a Dp into a one-component vector and kind 10 rebuilds the Dp from it. Other kinds configure a
 * JsonBuilder, run a callback, draw content, or build lazy list and staggered grid states from
 * list arguments. Each branch casts its argument unchecked, so a value of the wrong type fails
 * with ClassCastException.
 */
package app.factory

import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.TransitionKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.evritec.composeremote.utils.AnySerializer
import com.evritec.composeremote.utils.JsonUtilsKt
import com.telriro.premiumhelper.performance.BasePerformanceDataClass
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

/**
 * kind is never range-checked; any value not listed below falls through to the else branch.
 */
class ConversionFunction(
    val kind: Int
) : (Any?) -> Any? {
    /**
     * Each call runs exactly one branch. For an unlisted kind the result says whether value is
     * null, and a non-null value that is not a Rect throws ClassCastException.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val from = value as JsonBuilder
                // Evaluated and discarded; reading a static member makes the JVM initialize its
                // class before the builder is changed.
                JsonUtilsKt.a
                from.c = true
                from.e = true
                // Registers AnySerializer contextually for Any in the module assigned to the
                // builder; the branch returns Unit.
                from.r = SerializersModule {
                    contextual(Any::class, AnySerializer)
                }

                Unit
            }

            1 -> throw NullPointerException()

            2 -> {
                val from = value as String
                
                // Returns whatever BasePerformanceDataClass.a yields for the string.
                BasePerformanceDataClass.a(from)
            }

            3 -> {
                val from = value as AnimationScope<*, *>?
                
                Unit
            }

            4 -> {
                // Reading value on the lazy TransitionKt.b creates the SnapshotStateObserver on
                // first access, and later calls reuse it; the transition state and TransitionKt.a
                // are then handed to it.
                val from = value as SeekableTransitionState<*>
                TransitionKt.a
                ((TransitionKt.b as Lazy<*>).value as SnapshotStateObserver).e(from, TransitionKt.a, null)
                
                Unit
            }

            5 -> {
                val from = value as () -> Unit
                TransitionKt.a
                // Runs the callback synchronously on the calling thread.
                from()
                
                Unit
            }

            6 -> {
                val from = value as Float
                
                // Kinds 6 and 7 both wrap a number in a one-component vector. An Int is widened to
                // Float, so values above 2^24 can lose precision; for example, 16777217 becomes
                // 16777216f.
                AnimationVector1D(from)
            }

            7 -> {
                val from = value as Int
                
                AnimationVector1D(from.toFloat())
            }

            8 -> {
                val from = value as AnimationVector1D
                
                // toInt truncates toward zero instead of rounding, so 2.9 gives 2 and -2.9 gives
                // -2, unlike kind 18, which rounds.
                from.value.toInt()
            }

            9 -> {
                val from = value as Dp
                
                // Uses the raw dp number, so 16.dp becomes a vector of 16f and kind 10 restores it
                // exactly.
                AnimationVector1D(from.value)
            }

            10 -> {
                val from = value as AnimationVector1D
                
                Dp(from.value)
            }

            11 -> {
                val from = value as DpOffset
                
                // x goes into v1 and y into v2, the order that kind 12 reads back; kinds 13 to 16
                // use the same order for width/height and x/y.
                AnimationVector2D(from.x.value, from.y.value)
            }

            12 -> {
                val from = value as AnimationVector2D
                
                DpOffset(from.v1.dp, from.v2.dp)
            }

            13 -> {
                val from = value as Size
                
                AnimationVector2D(from.width, from.height)
            }

            14 -> {
                val from = value as AnimationVector2D
                
                Size(from.v1, from.v2)
            }

            15 -> {
                val from = value as Offset
                
                AnimationVector2D(from.x, from.y)
            }

            16 -> {
                val from = value as AnimationVector2D
                
                Offset(from.v1, from.v2)
            }

            17 -> {
                val from = value as IntOffset
                
                AnimationVector2D(from.x.toFloat(), from.y.toFloat())
            }

            18 -> {
                val from = value as AnimationVector2D
                
                // Math.round on a Float rounds half up, so components (2.5, -2.5) give
                // IntOffset(3, -2).
                IntOffset(Math.round(from.v1), Math.round(from.v2))
            }

            19 -> {
                val from = value as IntSize
                
                AnimationVector2D(from.width.toFloat(),from.height.toFloat())
            }

            20 -> {
                val from = value as AnimationVector2D
                
                // Each component is rounded and then clamped to zero, so v1 = -3.4 becomes -3 and
                // then 0, while 7.6 becomes 8.
                IntSize(Math.round(from.v1).coerceAtLeast(0),Math.round(from.v2).coerceAtLeast(0))
            }

            21 -> {
                val from = value as Rect
                
                // Edges are stored as left, top, right, bottom in v1 to v4, the order kind 22 uses
                // to rebuild the Rect.
                AnimationVector4D(from.left, from.top,from.right,from.bottom)
            }

            22 -> {
                val from = value as AnimationVector4D
                
                Rect(from.v1, from.v2,from.v3,from.v4)
            }

            23 -> {
                val from = value as AnimationVector1D
                
                // Returns the raw Float, whereas kind 8 truncates it to Int.
                from.value
            }

            24 -> {
                // The event is not inspected; any event, or null, gets true.
                val from = value as DragAndDropEvent?
                

                true
            }

            25 -> {
                val from = value as ContentDrawScope
                
                // Draws the wrapped content unchanged and returns the result of drawContent.
                from .drawContent()
            }

            26 -> {
                val from = value as Placeable.PlacementScope?
                
                Unit
            }

            27 -> {
                val from = value as List<*>
                
                // Needs at least two Number elements, the first visible item index and then its
                // scroll offset, both truncated to Int. For example, listOf(3, 120L) gives
                // LazyListState(3, 120), while a shorter list throws IndexOutOfBoundsException.
                LazyListState((from[0] as Number).toInt(),(from[1] as Number).toInt())
            }

            28 -> {
                val from = value as List<*>
                
                // Both elements must be IntArray; they are passed as the first-visible-item array
                // and the offset array, in that order.
                LazyStaggeredGridState(from[0] as IntArray,from[1] as IntArray)
            }

            else ->
                (value as Rect?) == null
        }
    }
}
