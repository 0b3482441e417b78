package com.telriro.ads.utils

import android.os.Bundle
import androidx.core.os.bundleOf
import com.applovin.mediation.MaxAd

/**
 * Puts an AppLovin ad's revenue into the bundle that paid-impression reporting reads.
 */
object ApplovinRevenueHelper {
    fun buildRevenueBundle(ad: MaxAd): Bundle = bundleOf(
        "value" to ad.revenue.toFloat(),
        "currency" to "USD",
        "adunitid" to ad.adUnitId,
        "network" to ad.networkName,
        "mediation" to "applovin"
    )
}
