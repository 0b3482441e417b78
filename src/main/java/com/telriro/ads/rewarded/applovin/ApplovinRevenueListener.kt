/*
 * Sends revenue from AppLovin MAX rewarded ads to the shared analytics as a bundle.
 */
package com.telriro.ads.rewarded.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.telriro.ads.utils.ApplovinRevenueHelper
import com.telriro.premiumhelper.PremiumHelper

/**
 * Revenue listener for Applovin rewarded ads
 */
internal object ApplovinRevenueListener : MaxAdRevenueListener {
    /**
     * Gets analytics through the PremiumHelper singleton on every paid event.
     */
    override fun onAdRevenuePaid(ad: MaxAd) {
        PremiumHelper.getInstance().analytics.onPaidImpression(ApplovinRevenueHelper.buildRevenueBundle(ad))
    }
}
