/*
 * Defines a no-argument callback that throws NullPointerException on every call.
 */
package com.evritec.composeremote.component.features

class FeaturesTableInlinedBody : () -> Unit {
  override fun invoke() {
    throw NullPointerException()
  }
}
