package com.telriro.ads.native_ad

import kotlinx.coroutines.internal.ContextScope

/**
 * Native Ad Provider base class. Must be used for
 * specific native ad providers specific implementations.
 */
abstract class NativeAdProvider(scope: ContextScope) {

    /**
     * Create native ad view for later loading native ad data.
     */
    abstract fun createView(viewType: NativeAdViewType): PhNativeAdView

    /**
     * Load native ad from specific provider.
     */
    abstract suspend fun loadAd(adUnitId: String, view: PhNativeAdView, callback: ManagerNativeAdCallbacks?): PhNativeAd?
}
