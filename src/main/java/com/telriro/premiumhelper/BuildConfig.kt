/*
 * Declares each setting the premium helper reads, with its key and its default. Configuration.get
 * returns the default unless the app's AppConfig.values has the key, and it parses the app's
 * string by the default's type: Boolean entries with toBoolean, IRATE_COUNT with toInt, and the
 * rest as plain strings.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.configuration.ConfigurationEntry

/**
 * The premium helper's settings with their defaults; the app sets other values in its AppConfig.
 */
object BuildConfig {
    val PH_ADS_PROVIDER = ConfigurationEntry("PH_ADS_PROVIDER", "admob")
    /**
     * Comma-separated; isAdTypeAllowed trims each part and compares it with an AdType name,
     * ignoring case, so " Native" matches NATIVE.
     */
    val PH_ALLOWED_AD_TYPES = ConfigurationEntry("PH_ALLOWED_AD_TYPES", "native,rewarded")
    /**
     * Left empty, PremiumHelper builds no ServerDrivenLayoutManager.
     */
    val PH_PAYWALL = ConfigurationEntry("PH_PAYWALL", "")
    val PH_IS_PAYWALL_FULLSCREEN = ConfigurationEntry("PH_IS_PAYWALL_FULLSCREEN", false)
    val PH_SHOW_TRIAL_ON_CTA = ConfigurationEntry("PH_SHOW_TRIAL_ON_CTA", true)
    val PH_CTA_PRIMARY = ConfigurationEntry("PH_CTA_PRIMARY", "premium_subscription")
    val PH_CTA_PRIMARY_TRIAL = ConfigurationEntry("PH_CTA_PRIMARY_TRIAL", "premium_subscription_trial")
    val PH_CTA_SECONDARY = ConfigurationEntry("PH_CTA_SECONDARY", "premium_lifetime")
    /**
     * Empty means getConfig looks up the plain layout name; "b" makes it look up "<layout>_b".
     */
    val PH_ONBOARDING_LAYOUT_VARIANT = ConfigurationEntry("PH_ONBOARDING_LAYOUT_VARIANT", "")
    val PH_TERMS_URL = ConfigurationEntry("PH_TERMS_URL", "")
    val PH_PRIVACY_URL = ConfigurationEntry("PH_PRIVACY_URL", "")
    val PH_SHOW_MANAGE_SUBSCRIPTIONS_SETTINGS_ITEM = ConfigurationEntry("PH_SHOW_MANAGE_SUBSCRIPTIONS_SETTINGS_ITEM", true)
    val PH_CAMPAIGN_ATTRIBUTION_ENABLED = ConfigurationEntry("PH_CAMPAIGN_ATTRIBUTION_ENABLED", false)
    val PH_CAMPAIGN_ATTRIBUTION_LINK = ConfigurationEntry("PH_CAMPAIGN_ATTRIBUTION_LINK", "")
    val PH_SINGULAR_ENABLED = ConfigurationEntry("PH_SINGULAR_ENABLED", false)
    val IRATE_COUNT = ConfigurationEntry("IRATE_COUNT", 3)
}
