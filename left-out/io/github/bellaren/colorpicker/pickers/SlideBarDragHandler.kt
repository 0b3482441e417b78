/*
 * Pointer handler that detects drags and does nothing with them but mark each change consumed;
 * offsets are thrown away.
 */
package io.github.bellaren.colorpicker.pickers

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class SlideBarDragHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures { change, _ -> change.consume() }
    }
}
