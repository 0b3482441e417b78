/*
 * Positions the thumb for a color against the current selectedColor: x comes from the ratio of
 * their average RGB levels and y from alpha; a canvas 1 px or smaller in either direction leaves
 * the thumb untouched.
 */
package io.github.bellaren.colorpicker.pickers

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntSize

private fun updateThumbFromColor(
    color: Color,
    canvasSize: MutableState<IntSize>,
    selectedColor: MutableState<Color>,
    thumbOffset: MutableState<Offset>
) {
    if (canvasSize.value.width > 1 && canvasSize.value.height > 1) {
        val size = canvasSize.value
        // Ratio of the average channel levels of both colors gives the horizontal position
        val x =
            (((color.red + color.green + color.blue) / 3) / ((selectedColor.value.red + selectedColor.value.green + selectedColor.value.blue) / 3))
                .let { if (it.isFinite()) it.coerceIn(0f, 1f) * size.width else thumbOffset.value.x }
        val y = (1 - color.alpha) * size.height
        thumbOffset.value = Offset(x, y)
    }
}
