package com.telriro.ads.rewarded

import android.app.Activity
import com.telriro.ads.PhAdError

/**
 * Hears the loading phase of a rewarded ad, which the providers report.
 */
interface RewardedLoadingCallback {
    fun onLoadingStarted()
    fun onLoadAdError(activity: Activity, error: PhAdError.LoadAdError)
    fun onLoadingFinished()
}
