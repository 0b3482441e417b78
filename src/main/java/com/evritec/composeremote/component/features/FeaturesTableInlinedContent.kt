/*
 * Defines a composable-style callback that can only skip its group.
 */
package com.evritec.composeremote.component.features

import androidx.compose.runtime.Composer

class FeaturesTableInlinedContent : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, changed: Int) {
    // Skipping needs the low two bits of changed to equal 2 and composer.skipping to be true;
    // otherwise it throws.
    if (changed and 3 != 2 || !composer.skipping) {
      throw NullPointerException()
    }
    composer.skipToGroupEnd()
  }
}
