package com.telriro.ads.utils

import android.content.Context
import androidx.core.os.bundleOf
import com.telriro.premiumhelper.PremiumHelper

/**
 * Reports an ad that failed to load or show as an analytics event.
 */
object AdsErrorReporter {
    fun report(context: Context, adType: String, message: String?) {
        PremiumHelper.getInstance().analytics.logEvent("Ad_load_error", bundleOf("type" to adType, "error" to message))
    }
}
