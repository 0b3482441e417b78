package com.telriro.ads.native_ad

import com.telriro.ads.ShimmerBaseAdView
import com.telriro.premiumhelper.PremiumHelper

/**
 * Shimmer Native ad view. Used only to wrap native ad loading logic.
 */
class PhShimmerNativeAdView
protected constructor() : ShimmerBaseAdView(null, null) {

    override fun getMinHeight(): Int {
        // The view type is never set, so no height can be chosen.
        throw NullPointerException()
    }

    // Kept so destroyNativeAd can release the loaded ad. It stays null when loading fails.
    private var nativeAd: PhNativeAd? = null

    override suspend fun loadAdViewInfo(): AdViewInfo? {
        return try {
            // The view type is never set, so loading fails and null is returned.
            val viewType: NativeAdViewType? = null
            nativeAd = PremiumHelper.getInstance().adManager.nativeAdsManager.createNativeAdView(
                viewType!!,
                NativeAdLoadingDecorationType.NONE
            )

            nativeAd?.let { AdViewInfo(it.adView.view, null, null) }
        } catch (e: Exception) {
            null
        }
    }

    override fun destroyNativeAd() {
        nativeAd?.destroy()
    }
}
