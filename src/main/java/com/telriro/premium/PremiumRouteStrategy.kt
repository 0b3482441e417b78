package com.telriro.premium

import android.content.Context
import android.content.Intent
import com.telriro.premium.delegate.PremiumScreenType

/**
 * Decides which screen shows a paywall: the intent to start, or null when this strategy has none.
 */
interface PremiumRouteStrategy {
    fun createIntent(context: Context, screenType: PremiumScreenType, screenId: String?): Intent?
}
