/*
 * Applies the same links as FeaturesTableLastAnchor: start and end go to prevRef, top and bottom
 * go to nextRef. This centers the child on prevRef horizontally and on nextRef vertically.
 */
package com.evritec.composeremote.component.features

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class FeaturesTableMiddleAnchor(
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
