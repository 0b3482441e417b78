// Stand-in for the AppLovin MAX SDK, which no registry serves: the members the app calls. No ad ever
// fills: a load ends in the failure callback the caller handles.
package com.applovin.mediation.nativeAds

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError

abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {}
    open fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {}
    open fun onNativeAdClicked(ad: MaxAd) {}
}
