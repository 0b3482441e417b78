/*
 * Forwards AdMob full-screen events for a shown rewarded ad to the caller's
 * RewardedAdRequestCallback, logging each with the provider tag. Show failures are converted to
 * PhAdError by toPhAdError before being passed on.
 */
package com.telriro.ads.fullscreen.rewarded.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.telriro.ads.fullscreen.interstitial.admob.toPhAdError
import com.telriro.ads.fullscreen.rewarded.RewardedAdRequestCallback
import com.telriro.ads.fullscreen.rewarded.RewardedProvider
import timber.log.Timber

internal class AdMobRewardedShowCallback(
    private val provider: RewardedProvider,
    private val callback: RewardedAdRequestCallback
) : FullScreenContentCallback() {
    override fun onAdClicked() {
        Timber.d("${provider.tag} AdMob onAdClicked")
        callback.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        Timber.d("${provider.tag} AdMob onAdDismissedFullScreenContent")
        callback.onAdDismissed()
        // A reward stored on the provider is delivered only after the dismissal is reported, then
        // cleared so a later show does not report it again; with no stored reward, only the
        // dismissal goes out.
        provider.rewardItem?.let {
            callback.onUserEarnedReward(it)
            provider.rewardItem = null
        }
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        Timber.d("${provider.tag} AdMob onAdFailedToShowFullScreenContent. Error code=${error.code}")
        callback.onAdFailedToShow(error.toPhAdError())
    }

    override fun onAdImpression() {
        Timber.d("${provider.tag} AdMob onAdImpression")
        callback.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        Timber.d("${provider.tag} AdMob onAdShowedFullScreenContent")
        callback.onAdShowed()
    }
}
