/*
 * Holds optional theme colors as strings for the splash, premium and support screens, and every
 * field defaults to null.
 */
package com.telriro.premiumhelper.util.theme

import androidx.compose.runtime.internal.StabilityInferred

/**
 * PHThemeHelper builds this from stored JSON with Gson, so each property name must match its JSON
 * key, and any key that is absent stays null.
 */
@StabilityInferred(parameters = 0)
data class PHTheme(
    val splashBackgroundColor: String? = null,
    val splashTitleColor: String? = null,

    // Colors
    val premiumBackgroundColor: String? = null,
    val premiumIconsColor: String? = null,
    val premiumCtaBackgroundColor: String? = null,
    val premiumCtaTextColor: String? = null,
    val premiumPrimaryTextColor: String? = null,
    val premiumSecondaryTextColor: String? = null,

    // Support
    val supportSendBtnBgColor: String? = null,
    val supportSendBtnTextColor: String? = null,
)
