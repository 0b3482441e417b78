package com.telriro.premiumhelper.ui.rate

import androidx.compose.runtime.internal.StabilityInferred
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.configuration.Configuration
import timber.log.Timber

/**
 * Rate count manager.
 *
 * Manages the count of rate UI views and determines whether further rate UI views should be shown.
 *
 * If no count is stored yet, the rate view count starts at the rate session number / 3.
 *
 * After that, the rate view count is incremented each time a rate UI view is shown.
 */
@StabilityInferred(parameters = 0)
class RateCountManager internal constructor(
    configuration: Configuration,
    private val preferences: Preferences
) {

    /**
     * Lazy, so the configuration is read on the first isRateAllowed call.
     */
    private val maxRateCount by lazy { configuration.get(BuildConfig.IRATE_COUNT) }

    init {
        val sharedPreferences = preferences.sharedPreferences
        // Seeds the count only when none is stored, so existing counts are never overwritten.
        // Integer division means 7 sessions give 2 and 2 sessions give 0.
        if (!sharedPreferences.contains("rate_ui_count")) {
            val compatCount = sharedPreferences.getInt("rate_session_number", 0) / 3
            Timber.d("[RateCountManager]: relaunchRateDialogCount: $compatCount")
            sharedPreferences.edit().putInt("rate_ui_count", compatCount).apply()
        }
    }

    /**
     * Allowed while the stored count is below the maximum. A maximum of 0 or less never allows.
     */
    fun isRateAllowed() = preferences.sharedPreferences.getInt("rate_ui_count", 0).run {
        (this < maxRateCount).also {
            Timber.d("[RateCountManager]: rateCount: $this, rateMaxCount: $maxRateCount, allowed: $it")
        }
    }

    fun onRateUiShown() {
        Timber.d("[RateCountManager]: rateUiShowed, incrementing rate count")
        val sharedPreferences = preferences.sharedPreferences
        // apply() writes to disk later, but the in-memory value changes at once, so an
        // isRateAllowed call right after sees the new count.
        sharedPreferences.edit().putInt("rate_ui_count", sharedPreferences.getInt("rate_ui_count", 0) + 1).apply()
    }
}
