/*
 * Turns an offer into the price text a paywall shows: debug offers give their fixed one-time
 * price, failed ones give null, and real ones give a subscription's price with its period or,
 * without a subscription offer, the one-time price.
 */
package com.telriro.premiumhelper.util

import android.app.Application
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.billing.Offer

/**
 * Writes an offer's price for a paywall: a subscription's price with its billing period (LONG, e.g.
 * "$4.99 / month"), or a one-time price.
 */
class PriceFormatter(private val application: Application) {
    enum class PriceFormat { LONG }

    fun getFormattedSkuPriceHumanReadable(format: PriceFormat, offer: Offer): String? = when (offer) {
        is Offer.Debug -> offer.getFixedPriceForOneTimePurchaseForDebugPurpose()
        is Offer.Failure -> null
        is Offer.Real -> {
            val phase = offer.productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()
            if (phase == null) {
                offer.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
            } else {
                // billingPeriod is an ISO 8601 period, so "P1W" ends in 'W' (week) and "P1Y" in
                // 'Y' (year); any other ending, such as "P1M", reads as month.
                val period = when (phase.billingPeriod.lastOrNull()) {
                    'W' -> R.string.ph_period_week
                    'Y' -> R.string.ph_period_year
                    else -> R.string.ph_period_month
                }
                "${phase.formattedPrice} / ${application.getString(period)}"
            }
        }
    }
}
