/*
 * Reports the float state's current value to onValueChanged; nothing is written.
 */
package io.github.bellaren.colorpicker.pickers

import androidx.compose.runtime.MutableState

private fun notifyValue(
    onValueChanged: (Float) -> Unit,
    value: MutableState<Float>
) {
    onValueChanged(value.value)
}
