/*
 * Chooses which native ad provider to build from the PH_ADS_PROVIDER configuration entry, falling
 * back to that entry's default value when the configured text names no known provider.
 */
package com.telriro.ads.native_ad

import android.app.Application
import com.telriro.ads.native_ad.admob.AdMobNativeAdProvider
import com.telriro.ads.native_ad.applovin.ApplovinNativeAdProvider
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import java.util.Locale

/**
 * NativeAdsProviderFactory - create specific native ads provider for a given configuration.
 */
internal class NativeAdsProviderFactory(
    val scope: CoroutineScope,
    val application: Application,
    val analytics: Analytics
) {

    fun createProvider(configuration: Configuration): NativeAdProvider {
        val entry = BuildConfig.PH_ADS_PROVIDER
        val key = entry.key
        val defaultValue = entry.defaultValue
        val value = configuration.get(entry)
        // The value is upper-cased with Locale.ROOT before the enum lookup, so "admob" maps to
        // ADMOB. An unknown text such as "other" throws IllegalArgumentException and the default
        // is used instead. A default that is itself unknown throws out of this method.
        val adsProvider: Configuration.AdsProvider = try {
            enumValueOf<Configuration.AdsProvider>(value.uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            Timber.e("Invalid remote value for for '${key.javaClass.simpleName}': $value. Returning key's default value.")
            enumValueOf<Configuration.AdsProvider>(defaultValue.uppercase(Locale.ROOT))
        }
        // select provider depending on configuration type.
        return when (adsProvider) {
            Configuration.AdsProvider.ADMOB -> AdMobNativeAdProvider(scope, application, analytics)
            Configuration.AdsProvider.APPLOVIN -> ApplovinNativeAdProvider(scope, application, analytics)
        }
    }
}
