/*
 * Pointer handler that runs drag detection and only marks each drag change consumed; position and
 * drag amount go unused.
 */
package io.github.bellaren.colorpicker.pickers

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class CircleDragHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures { change, _ -> change.consume() }
    }
}
