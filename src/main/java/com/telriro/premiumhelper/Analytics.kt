/*
 * Sends the premium helper's analytics events to FirebaseAnalytics: ad clicks, shows and paid
 * impressions, server-driven layout loads, onboarding, and the purchase funnel. Every event goes
 * through logEvent, and paid impressions are also passed on to SingularUtils. All purchase events
 * share the bundle built by paywallParams, which carries the SKU stored by setSkuWhenOnRelaunch,
 * so that call must come before the events it should mark.
 */
package com.telriro.premiumhelper

import android.app.Application
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.gms.ads.AdValue
import com.google.firebase.analytics.FirebaseAnalytics
import com.telriro.ads.AdType
import com.telriro.premiumhelper.util.PaywallType
import com.telriro.premiumhelper.util.SingularUtils
import com.telriro.premiumhelper.util.theme.UiMode

/**
 * The premium helper's events: ads, paywalls and purchases, sent to the app's analytics.
 */
class Analytics(private val application: Application) {

    /**
     * Stays null until setSkuWhenOnRelaunch runs, and then every purchase event carries a null
     * "relaunch_sku"; nothing in this class clears it afterwards.
     */
    private var relaunchSku: String? = null

    fun logEvent(name: String, params: Bundle = Bundle()) {
        FirebaseAnalytics.getInstance(application).logEvent(name, params)
    }

    fun onAdClicked(adType: AdType) = logEvent("Ad_clicked", bundleOf("type" to adType.name))

    fun onAdShown(adType: AdType) = logEvent("Ad_shown", bundleOf("type" to adType.name))

    /**
     * AdMob gives revenue in micros, so a valueMicros of 1_250_000 is sent as 1.25f. The keys
     * match those of ApplovinRevenueHelper's bundle, so both networks reach the Bundle overload in
     * the same shape.
     */
    fun onPaidImpression(adUnitId: String, value: AdValue, mediationAdapter: String?) = onPaidImpression(
        bundleOf(
            "value" to value.valueMicros / 1_000_000f,
            "currency" to value.currencyCode,
            "adunitid" to adUnitId,
            "network" to mediationAdapter,
            "mediation" to "admob"
        )
    )

    /** Reports an ad's revenue here and to Singular. */
    fun onPaidImpression(params: Bundle) {
        logEvent("paid_ad_impression", params)
        SingularUtils.onPaidAdImpression(params)
    }

    fun logServerDrivenLayoutLoaded(language: String, loadingTime: String, folder: String, isFallback: Boolean) =
        logEvent("Premium_JSON_loaded", bundleOf("language" to language, "loading_time" to loadingTime, "folder" to folder, "fallback" to isFallback))

    fun logOnboardingShown() = logEvent("Onboarding_shown")

    fun logOnBoardingComplete(loaded: Boolean) = logEvent("Onboarding_complete", bundleOf("offers_loaded" to loaded))

    /** The relaunch paywall's product, added to its later purchase events. */
    fun setSkuWhenOnRelaunch(sku: String) {
        relaunchSku = sku
    }

    /**
     * On top of paywallParams, impressions and starts add "source", a completed purchase adds
     * "order_id" and a failed one adds "error_code" and "message".
     */
    fun logOfferShown(sku: String, source: String, paywallType: PaywallType, layoutId: String?, screenMode: UiMode) =
        logEvent("Purchase_impression", paywallParams(sku, paywallType, layoutId, screenMode).apply { putString("source", source) })

    fun logPurchaseStarted(source: String, sku: String, paywallType: PaywallType, layoutId: String?, screenMode: UiMode) =
        logEvent("Purchase_started", paywallParams(sku, paywallType, layoutId, screenMode).apply { putString("source", source) })

    fun logPurchaseCompleted(sku: String, orderId: String, paywallType: PaywallType, layoutId: String?, screenMode: UiMode) =
        logEvent("Purchase_success", paywallParams(sku, paywallType, layoutId, screenMode).apply { putString("order_id", orderId) })

    fun logPurchaseFailed(sku: String, errorCode: Int, debugMessage: String, paywallType: PaywallType, layoutId: String?, screenMode: UiMode) =
        logEvent("Purchase_failed", paywallParams(sku, paywallType, layoutId, screenMode).apply {
            putInt("error_code", errorCode)
            putString("message", debugMessage)
        })

    /**
     * Enums are sent by name, and a null layoutId or relaunch SKU is kept as a null entry rather
     * than left out.
     */
    private fun paywallParams(sku: String, paywallType: PaywallType, layoutId: String?, screenMode: UiMode) = bundleOf(
        "sku" to sku,
        "relaunch_sku" to relaunchSku,
        "paywall_type" to paywallType.name,
        "layout" to layoutId,
        "screen_mode" to screenMode.name
    )
}
