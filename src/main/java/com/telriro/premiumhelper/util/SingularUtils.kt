/*
 * Sends subscription purchase revenue and paid ad impression revenue to the Singular SDK, but only
 * while the singularEnabled configuration flag is on. initialize starts Singular on a background
 * coroutine with the app's user id. It then keeps collecting billing purchase results and reports
 * a price from each. onPaidAdImpression reads an ad revenue bundle, picks the platform from its
 * mediation field and reports the amount as ad revenue.
 */
package com.telriro.premiumhelper.util

import android.content.Context
import android.os.Bundle
import com.singular.sdk.Singular
import com.singular.sdk.SingularAdData
import com.singular.sdk.SingularConfig
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

object SingularUtils {
    @JvmStatic
    fun initialize(context: Context) {
        if (!PremiumHelper.getInstance().configuration.get(Configuration.singularEnabled)) {
            Timber.tag("SingularUtils").e("SingularUtils:initialize: Singular disabled")
            return
        }

        // The user id lookup and the SDK setup run off the caller's thread, and the scope is not
        // kept, so nothing here cancels it.
        CoroutineScope(Dispatchers.Default).launch {
            val inAppUserId = PremiumHelper.getInstance().userManager.getUserId();
            Singular.init(
                context, SingularConfig(
                    context.getString(R.string.singular_api_key),
                    context.getString(R.string.singular_secret_key)
                ).withCustomUserId(inAppUserId)
            )

            // Report the first active purchase's price to Singular whenever purchase results arrive
            CoroutineScope(Dispatchers.Default).launch {
                // collect suspends for as long as the flow keeps emitting, and only the first
                // purchase of each result is looked at.
                val purchaseFlow = PremiumHelper.getInstance().billing.purchaseResults
                purchaseFlow.collect {
                    it.purchases?.firstOrNull()?.let { purchase ->
                        val orderDetails = purchase.details?.subscriptionOfferDetails
                        // The last pricing phase of the first offer is taken as the price, so a
                        // free trial followed by a paid phase reports the paid phase.
                        val lastPhase = orderDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.lastOrNull()
                        val currencyCode = lastPhase?.priceCurrencyCode
                        // Micros become currency units: 4990000 micros gives 4.99.
                        val priceAmount = lastPhase?.priceAmountMicros?.toDouble()?.div(1_000_000)
                        // A purchase with no subscription offer details, such as a one-time
                        // product, leaves these null and is not reported.
                        if (priceAmount != null && currencyCode != null) {
                            Singular.revenue(
                                currencyCode, priceAmount, purchase.details?.productId, mapOf(
                                    "premium_helper_version" to "4.5.0.6"
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun onPaidAdImpression(bundle: Bundle) {
        if (!PremiumHelper.getInstance().configuration.get(Configuration.singularEnabled)) {
            Timber.tag("SingularUtils").e("SingularUtils:onPaidAdImpression: Singular disabled")
            return
        }

        // A missing value, or one not stored as a Float, gives null and the impression is dropped
        // below.
        val revenue = bundle.get("value") as? Float
        // String templates turn a missing key into the text "null" instead of failing.
        val currency = "${bundle["currency"]}"
        val adUnitId = "${bundle["adunitid"]}"
        val network = "${bundle["network"]}"
        val mediation = "${bundle["mediation"]}"
        val adFormat = bundle["ad_format"]
        val adPlatform =
            if (mediation.equals(other = "applovin", ignoreCase = true)) {
                SingularAdPlatform.APPLOVIN
            } else {
                SingularAdPlatform.ADMOB
            }.type

        if (revenue != null) {
            val singularAdRevenue = SingularAdData(adPlatform, currency, revenue.toDouble())
            singularAdRevenue.withAdUnitId(adUnitId)
            singularAdRevenue.withNetworkName(network)
            // The ad type is set only when the bundle has an ad_format entry.
            if (adFormat != null) {
                singularAdRevenue.withAdType(adFormat.toString())
            }
            singularAdRevenue.put("premium_helper_version", "4.5.0.6")
            Singular.adRevenue(singularAdRevenue)
        }
    }

    /**
     * Holds the platform name string that SingularAdData receives for each mediation source.
     */
    enum class SingularAdPlatform(val type: String) {
        ADMOB("AdMob"),
        APPLOVIN("AppLovin")
    }
}
