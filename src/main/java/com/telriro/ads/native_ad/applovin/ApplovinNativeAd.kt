/*
 * Pairs an AppLovin MaxAd with the PhNativeAdView it is shown in; destroy here does nothing.
 */
package com.telriro.ads.native_ad.applovin

import com.applovin.mediation.MaxAd
import com.telriro.ads.native_ad.PhNativeAd
import com.telriro.ads.native_ad.PhNativeAdView

internal class ApplovinNativeAd(
    override val nativeAdView: PhNativeAdView,
    private val nativeAd: MaxAd
) : PhNativeAd {
    override fun destroy() = Unit
}
