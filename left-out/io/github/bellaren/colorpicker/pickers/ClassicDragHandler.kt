/*
 * Pointer handler whose drag detection just marks every drag change consumed, ignoring where the
 * pointer is and how far it moved.
 */
package io.github.bellaren.colorpicker.pickers

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class ClassicDragHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures { change, _ -> change.consume() }
    }
}
