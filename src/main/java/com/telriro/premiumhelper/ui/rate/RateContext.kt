package com.telriro.premiumhelper.ui.rate

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Rate context
 *
 * The context in which a rate dialog is shown, identified by [contextName].
 */
@StabilityInferred(parameters = 0)
sealed class RateContext(val contextName: String) {
    /**
     * From relaunch
     *
     * Represents a dialog shown on relaunch.
     */
    data object FromRelaunch : RateContext("relaunch")

    /**
     * From happy moment
     *
     * Represents a dialog shown at a happy moment.
     */
    data object FromLanviNex : RateContext("happy_moment")
}
