// Stand-in for Google Mobile Ads (AdMob), which no registry serves: the members the app calls. No ad
// ever fills: a load ends in the failure callback the caller handles.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(private val listener: AdListener?) {

    /** Asks for a native ad: there is none, so the ad listener hears of the failure. */
    fun loadAd(request: AdRequest) {
        listener?.onAdFailedToLoad(LoadAdError(3, "No fill"))
    }

    class Builder(context: Context, adUnitId: String) {
        private var listener: AdListener? = null

        fun forNativeAd(loaded: NativeAd.OnNativeAdLoadedListener) = this

        fun withAdListener(listener: AdListener) = apply { this.listener = listener }

        fun build() = AdLoader(listener)
    }
}
