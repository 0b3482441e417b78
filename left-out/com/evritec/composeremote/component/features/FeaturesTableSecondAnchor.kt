package com.evritec.composeremote.component.features

import tech.annexflow.constraintlayout.compose.ConstrainScope
import tech.annexflow.constraintlayout.compose.ConstrainedLayoutReference

private class FeaturesTableSecondAnchor(
  private val targetRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      // Only the end edge is pinned, to targetRef's start; vertical position stays free.
      end.linkTo(targetRef.start)
    }
  }
}
