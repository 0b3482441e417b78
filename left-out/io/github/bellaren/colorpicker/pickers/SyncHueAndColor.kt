/*
 * Sets picker state from a color: the third HSV component goes to hue, the thumb sits saturation ×
 * radius from the center at the hue angle, and the color becomes selected.
 */
package io.github.bellaren.colorpicker.pickers

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import io.github.bellaren.colorpicker.ext.toHsv
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

private fun syncHueAndColor(
    color: Color,
    hue: MutableState<Float>,
    radius: MutableState<Float>,
    thumbOffset: MutableState<Offset>,
    selectedColor: MutableState<Color>
) {
    val hsv = toHsv(color)
    // Hue in degrees converted to radians
    val theta = hsv[0] * (PI / 180f)
    val saturation = hsv[1]

    hue.value = hsv[2]
    // The center is (radius, radius); hue 90°, saturation 0.5 and radius 100 give (100, 150).
    val newX =
        radius.readFloatState() + cos(theta) * saturation * radius.value
    val newY = radius.value + sin(theta) * saturation * radius.value

    thumbOffset.value = Offset(newX.toFloat(), newY.toFloat())
    selectedColor.value = color
}
