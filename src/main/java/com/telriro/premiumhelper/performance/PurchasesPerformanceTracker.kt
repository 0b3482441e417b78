/*
 * Keeps a single shared timer that measures how long a paywall takes to load its offers. A caller
 * runs start, optionally setSource, then finish, which logs the elapsed time with the screen name.
 */
package com.telriro.premiumhelper.performance

import androidx.core.os.bundleOf
import com.telriro.premiumhelper.PremiumHelper

/**
 * Times one loading of a paywall's offers and logs it as a "Performance_offers" event.
 */
class PurchasesPerformanceTracker private constructor() {
    private var startTime = 0L
    private var source: String? = null

    fun start() {
        startTime = System.currentTimeMillis()
    }

    fun setSource(source: String) {
        this.source = source
    }

    fun finish() {
        // Starting at 1000 ms and finishing at 1450 ms logs 450; the screen name is null if
        // setSource was never called.
        val bundle = bundleOf("offers_loading_time" to System.currentTimeMillis() - startTime, "screen_name" to source)
        // Any exception from analytics is logged and swallowed, so the measurement cannot break
        // the paywall.
        BaseTracker.runSafely { PremiumHelper.getInstance().analytics.logEvent("Performance_offers", bundle) }
    }

    companion object {
        val instance = PurchasesPerformanceTracker()
    }
}
