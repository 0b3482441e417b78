/*
 * Centers a child horizontally on prevRef by linking its start and end to prevRef's edges. It also
 * centers the child vertically on nextRef by linking its top and bottom to nextRef's edges.
 */
package com.evritec.composeremote.component.features

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class FeaturesTableLastAnchor(
  private val prevRef: ConstrainedLayoutReference,
  private val nextRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      start.linkTo(prevRef.start)
      end.linkTo(prevRef.end)

      top.linkTo(nextRef.top)
      bottom.linkTo(nextRef.bottom)
    }
  }
}
