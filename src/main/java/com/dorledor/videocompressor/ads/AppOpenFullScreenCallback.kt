package com.dorledor.videocompressor.ads

import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Follows an app-open ad on screen: while it shows no other is shown; once dismissed it is spent,
 * and the next one is loaded for a later foreground.
 */
class AppOpenFullScreenCallback(private val manager: AppOpenManager) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true
    }

    override fun onAdDismissedFullScreenContent() {
        manager.appOpenAd = null
        AppOpenManager.isShowingAd = false
        manager.loadAd()
    }
}
