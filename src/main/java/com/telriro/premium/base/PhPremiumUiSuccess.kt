package com.telriro.premium.base

import androidx.annotation.StringRes

/**
 * A paywall's loaded offer, ready to show: the CTA text, the prices and the legal links.
 */
data class PhPremiumUiSuccess(
    val isOneTime: Boolean,
    val isSpecial: Boolean,
    @StringRes val buttonText: Int,
    val formattedPrice: String?,
    val formattedPriceSecondary: String?,
    val termsUrl: String,
    val privacyUrl: String
)
