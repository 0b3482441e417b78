/*
 * Lays out one row cell that spans from the parent's start to headRef's start and sits below the
 * reference at refs[index].
 */
package com.evritec.composeremote.component.features

import java.util.ArrayList

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

@Suppress("UnnecessaryVariable")
private class FeaturesTableSpreadAnchor(
  private val headRef: ConstrainedLayoutReference,
  private val refs: ArrayList<ConstrainedLayoutReference>,
  private val index: Int,
  private val firstBias: Dp,
  private val otherBias: Dp
) : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
    with(scope) {
      start.linkTo(parent.start)
      end.linkTo(headRef.start)
      // the first row uses its own top margin
      top.linkTo(refs[index].bottom, margin = if (index == 0) firstBias else otherBias)
      // fillToConstraints stretches the width to the full gap between parent.start and
      // headRef.start.
      width = Dimension.fillToConstraints
    }
  }
}
