/*
 * Receives two untyped arguments and picks one of three behaviours by kind, casting the slots y,
 * event and key as each one needs. The drag branch may adjust the node's y by the node's own
 * global movement, feeds the tracker, and sends a delta event. The scroll branch turns a running
 * total into increments and records only what comes back. The picker branch converts a touch point
 * into an angle and a clamped brightness, builds a colour from the range the angle falls in, and
 * writes it and a bounded point into two states.
 */
package androidx.compose.foundation.gestures

import androidx.compose.foundation.ComposeFoundationFlags
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.VelocityTrackerKt
import androidx.compose.ui.layout.LayoutCoordinatesKt
import androidx.compose.ui.node.DelegatableNodeKt

import io.github.bellaren.colorpicker.data.ColorRange
import io.github.bellaren.colorpicker.ext.ColorExtKt
import io.github.bellaren.colorpicker.helper.BoundedPointStrategy
import io.github.bellaren.colorpicker.helper.ColorPickerHelper
import io.github.bellaren.colorpicker.helper.MathHelper
import io.github.bellaren.colorpicker.pickers.CircleColorPickerKt

import kotlin.jvm.internal.Ref
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.roundToInt

/**
 * Two-argument callback whose behaviour is chosen by [kind]:
 * 0 drag delta, 1 scroll step, anything else circular color picker drag.
 */
class PointerDragCallback(y: Any?, event: Any?, key: Any?, kind: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Slots by kind: 0 holds the drag node, the last-position ref and the velocity tracker; 1
     * holds the previous-delta ref, the scrolling logic and the nested scroll scope; any other
     * kind holds the radius state, the colour state and the offset state.
     */
    val kind: Int = kind
    val y: Any? = y
    val event: Any? = event
    val key: Any? = key

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?, p1: Any?): Any {
        when (this.kind) {
            0 -> {
                val change = p0 as PointerInputChange
                val offset = p1 as Offset
                val node = y as DragGestureNode
                // While the flag is on, the stored position is overwritten on every call; node.y
                // changes only when the new global position differs from the stored one.
                if (ComposeFoundationFlags.h) {
                    val globalPosition = LayoutCoordinatesKt.e(DelegatableNodeKt.f(node))
                    val lastPosition = event as Ref.LongRef
                    if (!Offset.c(globalPosition, lastPosition.element)) {
                        val f = Offset.f(globalPosition, lastPosition.element)
                        node.y = Offset.g(node.y, f)
                    }
                    lastPosition.element = globalPosition
                }
                // The tracker gets the change together with node.y after any adjustment above.
                VelocityTrackerKt.b(key as VelocityTracker, change, node.y)
                node.v?.l(DragEvent.DragDelta(offset.a))
                return Unit
            }
            1 -> {
                val value = p0 as Float
                val oldPxDelta = y as Ref.FloatRef
                // p0 is a running total and dif is the part not yet recorded; oldPxDelta grows
                // only by the amount that comes back, so a remainder is offered again. For
                // example, a total of 30 with 20 recorded offers 10, and if 6 comes back the
                // record becomes 26.
                val dif = value - oldPxDelta.element
                val logic = event as ScrollingLogic
                val available = logic.j(logic.f(dif))
                val pxConsumed = logic.f(logic.i((key as NestedScrollScope).b(NestedScrollSource.b, available)))
                oldPxDelta.element += pxConsumed
                return Unit
            }
            else -> {
                val change = p0 as PointerInputChange
                val newPosition = change.c
                // c packs two floats into one Long: the x bits sit in the high 32 bits and the y
                // bits in the low 32.
                val positionX = Float.fromBits((newPosition shr 32).toInt())
                val positionY = Float.fromBits((newPosition and 0xffffffffL).toInt())
                val radiusState = y as MutableState<*>
                // The angle is in degrees from -180 to 180; y is measured from
                // CircleColorPickerKt.a(radiusState) and x from the radius value itself.
                val dragAngle = atan2(
                    (positionY - CircleColorPickerKt.a(radiusState)).toDouble(),
                    (positionX - (radiusState.value as Number).toFloat()).toDouble(),
                ).toFloat() * 180.0 / PI
                val endDegrees = 360.0
                val distance = MathHelper.b(positionX, positionY, (radiusState.value as Number).toFloat())
                // The ratio of distance to radius is clamped to [0, 1], so dragBrightness stays in
                // [0, 1]; with radius 100 and distance 25 it is 0.75.
                val dragBrightness = 1 - (distance / (radiusState.value as Number).toFloat()).coerceIn(0.0F, 1.0F)
                // Adding 360 and taking the remainder maps the angle into [0, 360), and dividing
                // by 360 gives a fraction: -90 becomes 270, which becomes 0.75.
                val colorIndex = ColorPickerHelper.a((dragAngle + endDegrees) % endDegrees / 360.0F)
                val position = (colorIndex.first as Number).toDouble()

                // In every range one channel follows position, scaled by one minus dragBrightness,
                // the other two come from ColorExtKt.b, and alpha is 255. In RedToYellow, position
                // 0.5 with brightness 0.2 gives green 127.5 × 0.8 = 102.
                val neighbor: Long = when (colorIndex.second as ColorRange) {
                    ColorRange.RedToYellow -> {
                        val red = ColorExtKt.b(dragBrightness, 255)
                        val scaled = 255.0F * position
                        ColorKt.c(
                            red,
                            (scaled - dragBrightness * scaled).roundToInt(),
                            ColorExtKt.b(dragBrightness, 0),
                            255,
                        )
                    }

                    ColorRange.YellowToGreen -> {
                        // The ranges alternate: here the varying channel uses 1 - position, so
                        // position 0 starts from the full 255 before brightness applies.
                        val scaled = (1 - position) * 255
                        ColorKt.c(
                            (scaled - dragBrightness * scaled).roundToInt(),
                            ColorExtKt.b(dragBrightness, 255),
                            ColorExtKt.b(dragBrightness, 0),
                            255,
                        )
                    }

                    ColorRange.GreenToCyan -> {
                        val red = ColorExtKt.b(dragBrightness, 0)
                        val green = ColorExtKt.b(dragBrightness, 255)
                        val scaled = 255 * position
                        ColorKt.c(red, green, (scaled - dragBrightness * scaled).roundToInt(), 255)
                    }

                    ColorRange.CyanToBlue -> {
                        val red = ColorExtKt.b(dragBrightness, 0)
                        val scaled = (1 - position) * 255
                        ColorKt.c(
                            red,
                            (scaled - dragBrightness * scaled).roundToInt(),
                            ColorExtKt.b(dragBrightness, 255),
                            255,
                        )
                    }

                    ColorRange.BlueToPurple -> {
                        val scaled = 255 * position
                        ColorKt.c(
                            (scaled - dragBrightness * scaled).roundToInt(),
                            ColorExtKt.b(dragBrightness, 0),
                            ColorExtKt.b(dragBrightness, 255),
                            255,
                        )
                    }

                    ColorRange.PurpleToRed -> {
                        val red = ColorExtKt.b(dragBrightness, 255)
                        val green = ColorExtKt.b(dragBrightness, 0)
                        val scaled = (1 - position) * 255
                        ColorKt.c(red, green, (scaled - dragBrightness * scaled).roundToInt(), 255)
                    }
                }
                (event as MutableState<Color>).value = Color(neighbor)
                // The same position, distance and radius go to MathHelper.a with the Inside
                // strategy, and its result, wrapped as an Offset, is stored in the state held in
                // key.
                val newValue = Offset(
                    MathHelper.a(
                        positionX,
                        positionY,
                        distance,
                        (radiusState.value as Number).toFloat(),
                        BoundedPointStrategy.Inside,
                    )
                )
                (key as MutableState<Offset>).value = newValue
                return Unit
            }
        }
    }
}
