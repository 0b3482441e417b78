/*
 * Density scope with two suspending, untyped calls: P0 and S.
 */
package androidx.compose.foundation.gestures

import androidx.compose.ui.unit.Density

interface PressGestureScope : Density {

    suspend fun P0(): Any?

    suspend fun S(): Any?
}
