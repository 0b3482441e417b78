// Stand-in for the ad-timer library com.technozer.customadstimer, which no registry serves, and the
// ad networks behind it: no ad ever fills, so each request ends the way a failed load ends and every
// flow goes on as it does without an ad.
package com.technozer.customadstimer

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.facebook.shimmer.ShimmerFrameLayout

object AdManager {

    /** The order in which the three ids of a placement are tried. */
    enum class AdLevel { FIRST, SECOND, THIRD }

    @JvmStatic
    fun loadInterstitialAd(activity: Activity, id1: String, id2: String, id3: String, showKey: String) {
    }

    /** No interstitial is ever loaded, so the caller's dismiss callback runs at once. */
    @JvmStatic
    fun showInterstitial(activity: Activity, showKey: String, showLoader: Boolean, loadingTime: Int, onDismissed: () -> Unit) {
        onDismissed()
    }

    @JvmStatic
    fun loadBanner(activity: Activity, container: ViewGroup?, shimmer: ShimmerFrameLayout?, id1: String, id2: String, id3: String, showKey: String, listener: Any?) {
        noFill(container, shimmer)
    }

    @JvmStatic
    fun loadNativeAd(activity: Activity, container: ViewGroup?, shimmer: ShimmerFrameLayout?, id1: String, id2: String, id3: String, showKey: String, layout: Int, listener: Any?) {
        noFill(container, shimmer)
    }

    /** A rewarded ad that cannot load: the caller's failure path runs, the reward never does. */
    @JvmStatic
    fun showRewardedAd(activity: Activity, id1: String, id2: String, id3: String, onRewarded: () -> Unit, onFailed: () -> Unit) {
        onFailed()
    }

    private fun noFill(container: ViewGroup?, shimmer: ShimmerFrameLayout?) {
        shimmer?.stopShimmer()
        shimmer?.visibility = View.GONE
        container?.visibility = View.GONE
    }
}
