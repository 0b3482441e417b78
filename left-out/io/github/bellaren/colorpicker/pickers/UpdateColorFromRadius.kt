/*
 * Mixes each RGB channel of the current color by the radius value, adds alpha from state, and
 * passes the result to onColorChanged; no state is written.
 */
package io.github.bellaren.colorpicker.pickers

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import kotlin.math.roundToInt

private fun updateColorFromRadius(
    onColorChanged: (Color) -> Unit,
    color: MutableState<Color>,
    radius: MutableState<Float>,
    alpha: MutableState<Float>
) {
    val cur = color.value.toArgb()
    val r = blendChannel(radius.value, cur shr 16 and 0xFF, true)
    val g = blendChannel(radius.value, cur shr 8 and 0xFF, true)
    val b = blendChannel(radius.value, cur and 0xFF, true)
    // Alpha 0.5 gives 127.5, which rounds to 128.
    val newColor = Color(r, g, b, (alpha.value * 255).roundToInt())
    onColorChanged(newColor)
}
