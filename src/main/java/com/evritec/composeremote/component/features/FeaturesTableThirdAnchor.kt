/*
 * Pins a child to the parent's top-end corner by linking its end and top to the parent.
 */
package com.evritec.composeremote.component.features

import androidx.constraintlayout.compose.ConstrainScope

private object FeaturesTableThirdAnchor : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      end.linkTo(parent.end)
      top.linkTo(parent.top)
    }
  }
}
