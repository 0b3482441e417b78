// Stand-in for the AppLovin MAX SDK, which no registry serves: the members the app calls. No ad ever
// fills: a load ends in the failure callback the caller handles.
package com.applovin.mediation.nativeAds

import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError

class MaxNativeAdLoader(private val adUnitId: String) {
    private var listener: MaxNativeAdListener? = null

    fun setNativeAdListener(listener: MaxNativeAdListener) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener) {
    }

    /** Asks for an ad to render into the view: there is none, so the listener hears of the failure. */
    fun loadAd(view: MaxNativeAdView?) {
        listener?.onNativeAdLoadFailed(adUnitId, MaxError.noFill())
    }
}
