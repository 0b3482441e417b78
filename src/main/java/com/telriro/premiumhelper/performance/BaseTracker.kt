package com.telriro.premiumhelper.performance

import timber.log.Timber

/**
 * Runs a measurement so that its failure never reaches the flow being measured.
 */
object BaseTracker {
    fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Timber.e(e, "[BaseTracker] measurement failed")
        }
    }
}
