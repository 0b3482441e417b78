package com.telriro.ads.native_ad

/**
 * A loaded native ad in its view; destroy releases the network's ad.
 */
interface PhNativeAd {
    val nativeAdView: PhNativeAdView
    fun destroy()
}
