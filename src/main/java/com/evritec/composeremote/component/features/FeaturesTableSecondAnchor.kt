/*
 * Links only the child's end to targetRef's start. It adds no vertical link, so other constraints
 * must set the child's vertical position.
 */
package com.evritec.composeremote.component.features

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class FeaturesTableSecondAnchor(
  private val targetRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      end.linkTo(targetRef.start)
    }
  }
}
