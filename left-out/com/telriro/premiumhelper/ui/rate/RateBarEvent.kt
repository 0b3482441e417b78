/*
 * These are the events the rate dialog emits, and each one carries the data its handler needs; the
 * delay flag of SendToGooglePlay defaults to false.
 */
package com.telriro.premiumhelper.ui.rate

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
sealed class RateBarEvent {
    data class SendToSupport(val supportEmail: String, val supportVipEmail: String) : RateBarEvent()
    data class SendToGooglePlay(val withDelay: Boolean = false) : RateBarEvent()
    data class FlowCompleted(val rateUi: RateHelper.RateUi) : RateBarEvent()
}
