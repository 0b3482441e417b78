/*
 * Passes selectedColor's current value to onColorChanged once; the state itself is only read.
 */
package io.github.bellaren.colorpicker.pickers

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

private fun notifySelectedColor(
    onColorChanged: (Color) -> Unit,
    selectedColor: MutableState<Color>
) {
    onColorChanged(selectedColor.value)
}
