/*
 * Pairs an AdMob NativeAd with the view it is shown in, so destroy releases the AdMob ad.
 */
package com.telriro.ads.native_ad.admob

import com.google.android.gms.ads.nativead.NativeAd
import com.telriro.ads.native_ad.PhNativeAd
import com.telriro.ads.native_ad.PhNativeAdView

internal class AdMobNativeAd(
    override val nativeAdView: PhNativeAdView,
    private val nativeAd: NativeAd
) : PhNativeAd {
    override fun destroy() {
        nativeAd.destroy()
    }
}
