/*
 * Turns the thumb position into the selected color: x sets saturation, y sets brightness, each
 * channel of the base color is mixed by saturation and then scaled by brightness, and alpha comes
 * from state.
 */
package io.github.bellaren.colorpicker.pickers

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.IntSize
import io.github.bellaren.colorpicker.ext.mixChannel
import io.github.bellaren.colorpicker.ext.scaleChannel
import kotlin.math.roundToInt

private fun updateColorFromThumb(
    thumbOffset: MutableState<Offset>,
    canvasSize: MutableState<IntSize>,
    baseColor: MutableState<Color>,
    alpha: MutableState<Float>,
    selectedColor: MutableState<Color>
) {
    // With width 200, x 50 gives 0.75.
    val saturation = (1f - thumbOffset.value.x / canvasSize.value.width).coerceIn(0f, 1f)
    val brightness = (thumbOffset.value.y / canvasSize.value.height).coerceIn(0f, 1f)

    // On a zero-size canvas with the thumb at 0, the division is 0/0 = NaN, which coerceIn keeps,
    // so selectedColor is left unchanged.
    if (!saturation.isNaN() && !brightness.isNaN()) {
        val cur = baseColor.value.toArgb()
        val r = brightness.scaleChannel(saturation.mixChannel(cur shr 16 and 0xFF))
        val g = brightness.scaleChannel(saturation.mixChannel(cur shr 8 and 0xFF))
        val b = brightness.scaleChannel(saturation.mixChannel(cur and 0xFF))
        selectedColor.value = Color(
            r, g, b, (alpha.value * 255).roundToInt()
        )
    }
}
