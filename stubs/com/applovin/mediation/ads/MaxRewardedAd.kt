// Stand-in for the AppLovin MAX SDK, which no registry serves: the members the app calls. No ad ever
// fills: a load ends in the failure callback the caller handles.
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxRewardedAdListener

/** One instance per ad unit id, as the callers expect. */
class MaxRewardedAd private constructor(private val adUnitId: String) {
    private var listener: MaxRewardedAdListener? = null

    fun setListener(listener: MaxRewardedAdListener) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener) {
    }

    /** Asks for an ad: there is none, so the listener hears of the failure. */
    fun loadAd() {
        listener?.onAdLoadFailed(adUnitId, MaxError.noFill())
    }

    /** Nothing was loaded, so nothing shows. */
    fun showAd(activity: Activity) {
    }

    companion object {
        private val instances = HashMap<String, MaxRewardedAd>()

        @JvmStatic
        fun getInstance(adUnitId: String): MaxRewardedAd = instances.getOrPut(adUnitId) { MaxRewardedAd(adUnitId) }
    }
}
