/*
 * Constrains a child so its end meets firstRef's start and its top aligns with secondRef's top,
 * which places it just before firstRef on secondRef's row.
 */
package com.evritec.composeremote.component.features

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class FeaturesTableFirstAnchor(
  private val firstRef: ConstrainedLayoutReference,
  private val secondRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      end.linkTo(firstRef.start)
      top.linkTo(secondRef.top)
    }
  }
}
