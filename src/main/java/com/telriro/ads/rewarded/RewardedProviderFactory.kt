package com.telriro.ads.rewarded

import com.telriro.ads.rewarded.admob.AdMobRewardedProvider
import com.telriro.ads.rewarded.applovin.ApplovinRewardedProvider
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Factory for creating Rewarded providers based on configuration
 */
class RewardedProviderFactory(
    private val scope: CoroutineScope, private val analytics: Analytics
) {
    /**
     * Creates a Rewarded provider based on configuration
     *
     * @param configuration SDK configuration
     * @return Appropriate Rewarded provider
     */
    fun createProvider(configuration: Configuration): RewardedProvider<*> {
        // The default serves both as the configuration fallback and as the recovery value for an
        // unrecognised setting.
        val defaultProvider = BuildConfig.PH_ADS_PROVIDER.defaultValue
        val rewardedProviderValue = configuration.get(
            BuildConfig.PH_ADS_PROVIDER
        )

        val adsProvider = try {
            // Uppercasing makes the match case-insensitive, e.g. "admob" becomes ADMOB.
            Configuration.AdsProvider.valueOf(rewardedProviderValue.uppercase())
        } catch (e: IllegalArgumentException) {
            Timber.e("Invalid remote value for for '${BuildConfig.PH_ADS_PROVIDER.key.javaClass.simpleName}': $rewardedProviderValue. Returning key's default value.")
            // The default itself must name an AdsProvider constant; otherwise this valueOf throws
            // out of createProvider.
            Configuration.AdsProvider.valueOf(defaultProvider.uppercase())
        }

        // The when is exhaustive, so adding an AdsProvider constant requires a new branch here.
        return when (adsProvider) {
            Configuration.AdsProvider.ADMOB -> {
                AdMobRewardedProvider(scope, configuration, analytics)
            }

            Configuration.AdsProvider.APPLOVIN -> {
                ApplovinRewardedProvider(scope)
            }
        }
    }
}
