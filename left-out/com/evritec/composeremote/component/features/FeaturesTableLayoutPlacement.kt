/*
 * Places each child measurable using the frames and placeables the measurer holds. If the frame
 * map is empty, it is first filled from the widgets, with one WidgetFrame for each widget that has
 * a measurable. Each child then finds its frame directly, or through a cached key that shares its
 * non-null layoutId. It is then placed with that key's placeable.
 */
package com.evritec.composeremote.component.features

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints

import tech.annexflow.constraintlayout.compose.LayoutInfoFlags
import tech.annexflow.constraintlayout.compose.Measurer
import tech.annexflow.constraintlayout.compose.b
import tech.annexflow.constraintlayout.core.state.WidgetFrame

class FeaturesTableLayoutPlacement(
  private val measurer: Measurer,
  private val measurables: List<Measurable>
) : (Placeable.PlacementScope) -> Unit {
  override fun invoke(scope: Placeable.PlacementScope) {
    val measurables = measurables
    val measurer = measurer
    val frames = measurer.d
    // Frames are rebuilt only when none exist, so a map that is already filled is reused as it is.
    if (frames.isEmpty()) {
      val widgets = measurer.a.h0
      for (i in widgets.indices) {
        val child = widgets[i]
        val measurable = child.U
        if (measurable != null) {
          val solver = child.e
          val constraintWidget = solver.a
          if (constraintWidget != null) {
            solver.b = constraintWidget.o()
            solver.c = constraintWidget.p()
            solver.d = constraintWidget.o() + constraintWidget.M
            solver.e = constraintWidget.p() + constraintWidget.N
            solver.c(constraintWidget.e)
          }

          frames[measurable] = WidgetFrame(solver)
        }
      }
    }

    for (i in measurables.indices) {
      val measurable = measurables[i]
      var selectedMeasurable: Measurable?
      if (frames.containsKey(measurable)) {
        selectedMeasurable = measurable
      } else {
        // fall back to a cached measurable with the same layout id
        val entry = frames.keys.firstOrNull {
          // The null check keeps two children without a layoutId from matching each other.
          it.layoutId != null && it.layoutId == measurable.layoutId
        }

        if (entry == null) continue
        else selectedMeasurable = entry
      }

      val selectedFrame = frames[selectedMeasurable]
      val placeable = measurer.b[selectedMeasurable]
      // A missing frame or placeable ends placement for all later children, not just this one.
      if (selectedFrame == null || placeable == null) return

      if (!frames.containsKey(measurable)) {
        // A substitute child is measured at exactly the cached size, so a 120x48 placeable gives
        // fixed 120x48 constraints.
        val mg = measurable.measure(Constraints.fixed(placeable.width, placeable.height))
        scope.b(mg, selectedFrame)
      } else {
        scope.b(placeable, selectedFrame)
      }
    }

    if (LayoutInfoFlags.BOUNDS == null) {
      measurer.a()
    }
  }
}
