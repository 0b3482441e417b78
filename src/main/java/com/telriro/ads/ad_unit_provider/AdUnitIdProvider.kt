package com.telriro.ads.ad_unit_provider

import com.telriro.ads.AdType
import com.telriro.premiumhelper.configuration.Configuration

/**
 * The app's ad unit ids, one per ad type; a type the app gave none for answers an empty id.
 */
class AdUnitIdProvider(private val adUnitIds: Map<AdType, String>) {
    fun getNativeAdUnitId(): String = adUnitIds[AdType.NATIVE].orEmpty()

    fun getRewardedAdUnitId(): String = adUnitIds[AdType.REWARDED].orEmpty()
}

class AdUnitIdProviderFactory {
    fun create(configuration: Configuration) = AdUnitIdProvider(configuration.appConfig.adUnitIds)
}
