// Stand-in for the TopOn (AnyThink) splash ad, an ad service, which is not rebuilt here: no ad
// ever fills, so each load ends in the listener's no-ad error and the app goes on as without an ad.
package com.anythink.splashad.api

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError

class ATSplashAd(context: Context, private val placementId: String, private val listener: ATSplashExListener) {

    val isAdReady: Boolean
        get() = false

    fun loadAd() {
        listener.onNoAdError(AdError("4001", "No fill for $placementId"))
    }

    fun show(activity: Activity?, container: ViewGroup) {}
}

class ATSplashAdExtraInfo

interface ATSplashExListener {
    fun onAdLoaded(isTimeout: Boolean)
    fun onNoAdError(error: AdError)
    fun onAdShow(adInfo: ATAdInfo?)
    fun onAdClick(adInfo: ATAdInfo?)
    fun onAdDismiss(adInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?)
    fun onAdLoadTimeout()
    fun onDownloadConfirm(context: Context, adInfo: ATAdInfo, networkConfirmInfo: ATNetworkConfirmInfo)
    fun onDeeplinkCallback(adInfo: ATAdInfo, isSuccess: Boolean)
}
