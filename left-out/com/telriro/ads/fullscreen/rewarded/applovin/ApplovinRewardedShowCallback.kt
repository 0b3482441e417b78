/*
 * Receives AppLovin MAX display events for a shown rewarded ad and forwards them to the caller's
 * RewardedAdRequestCallback. A granted reward is held on the provider and delivered only in
 * onAdHidden after the dismissal, then cleared.
 */
package com.telriro.ads.fullscreen.rewarded.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.telriro.ads.fullscreen.interstitial.applovin.toPhAdError
import com.telriro.ads.fullscreen.rewarded.RewardItem
import com.telriro.ads.fullscreen.rewarded.RewardedAdRequestCallback
import com.telriro.ads.fullscreen.rewarded.RewardedProvider
import timber.log.Timber

internal class ApplovinRewardedShowCallback(
    private val provider: RewardedProvider,
    private val callback: RewardedAdRequestCallback
) : MaxRewardedAdListener {
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        Timber.d("${provider.tag} Applovin onUserRewarded: $reward")
        // A second onUserRewarded before hiding overwrites the earlier reward, so at most one
        // reward is delivered per hide.
        provider.rewardItem = RewardItem(
            reward.label,
            reward.amount
        )
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        Timber.d("${provider.tag} Applovin onAdDisplayFailed. Error code=${error.code}")
        callback.onAdFailedToShow(error.toPhAdError())
    }

    override fun onAdDisplayed(ad: MaxAd) {
        Timber.d("${provider.tag} Applovin onAdDisplayed")
        // This listener has no separate impression event, so a display reports both showed and
        // impression, in that order.
        callback.onAdShowed()
        callback.onAdImpression()
    }

    override fun onAdClicked(ad: MaxAd) {
        Timber.d("${provider.tag} Applovin onAdClicked")
        callback.onAdClicked()
    }

    override fun onAdHidden(ad: MaxAd) {
        Timber.d("${provider.tag} Applovin onAdHidden")
        callback.onAdDismissed()
        provider.rewardItem?.let {
            callback.onUserEarnedReward(it)
            provider.rewardItem = null
        }
    }

    override fun onAdLoaded(ad: MaxAd) = Unit

    override fun onAdLoadFailed(adUnit: String, error: MaxError) = Unit
}
