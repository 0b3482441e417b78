/*
 * Builds a view for a native ad, optionally wraps it in a shimmer placeholder, and asks the
 * configured provider to fill it. The provider and the ad unit id source are both picked once from
 * the configuration when the manager is built. createNativeAdView builds the view and passes it to
 * loadNativeAd, which checks premium status, allowed ad types and the ad unit id before loading on
 * the main thread. loadStartTime is shared with ManagerNativeAdCallbacks, which writes and reads
 * it during each load.
 */
package com.telriro.ads.native_ad

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telriro.ads.AdType
import com.telriro.ads.PhAdError
import com.telriro.ads.ad_unit_provider.AdUnitIdProviderFactory
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import timber.log.Timber

class NativeAdsManager(
    scope: CoroutineScope,
    val application: Application,
    private val configuration: Configuration,
    val analytics: Analytics
) : NativeAdsApi {

    private val providerFactory = NativeAdsProviderFactory(scope, application, analytics)
    private val adUnitIdProviderFactory = AdUnitIdProviderFactory()

    private var provider: NativeAdProvider = providerFactory.createProvider(configuration)
    private var adUnitIdProvider = adUnitIdProviderFactory.create(configuration)

    /**
     * Epoch milliseconds of the latest onLoadingStarted; zero until a load starts.
     */
    var loadStartTime = 0L

    /**
     * Creates a view for native ad insertion and loads the native ad into it.
     * Each call of this method will create a new instance of PhNativeAdView.
     * Example is PhShimmerNativeAdView to see how to use it.
     */
    suspend fun createNativeAdView(viewType: NativeAdViewType, decorationType: NativeAdLoadingDecorationType): PhNativeAd? {
        Timber.d("[NativeAdManager] createNativeAdView: viewType=$viewType,decorationType=$decorationType")
        val view = provider.createView(viewType)
        val layoutBinder = view.viewBinder
        val sourceView = view.view

        val phView = when (decorationType) {
            NativeAdLoadingDecorationType.NONE ->
                PhNativeAdView(sourceView, layoutBinder, SimpleLoadingDecorator(sourceView))
            // wrap view into shimmer container.
            NativeAdLoadingDecorationType.SHIMMER -> {
                val shimmerView =
                    LayoutInflater.from(sourceView.context).inflate(R.layout.ph_shimmer_container_view, null) as ViewGroup
                // Index 0 makes the ad view the container's first child, so it is drawn beneath
                // any children the inflated layout already holds.
                shimmerView.addView(sourceView, 0)

                PhNativeAdView(
                    shimmerView,
                    layoutBinder,
                    ShimmerLoadingDecorator(shimmerView, sourceView)
                )
            }
        }

        // The view starts hidden but still laid out; the decorator's startLoading and
        // finishLoading decide when it shows.
        phView.view.visibility = View.INVISIBLE
        return loadNativeAd(phView)
    }

    private suspend fun loadNativeAd(view: PhNativeAdView): PhNativeAd? {
        Timber.d("[NativeAdManager] loadNativeAd")

        // The checks run in this order, and each throws a RuntimeException carrying the matching
        // PhAdError message. So createNativeAdView throws, rather than returning null, for premium
        // users, forbidden ad types or a blank ad unit id.
        if (PremiumHelper.getInstance().hasActivePurchase()) {
            Timber.d("[NativeAdManager] User is premium.")
            throw RuntimeException(PhAdError.UserIsPremium.message)
        }

        val adType = AdType.NATIVE

        if (!configuration.isAdTypeAllowed(adType)) {
            Timber.d("[NativeAdManager] Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES")
            throw RuntimeException(PhAdError.ForbiddenByConfiguration.message)
        }

        val adUnitId = adUnitIdProvider.getNativeAdUnitId()

        if (adUnitId.isBlank()) {
            PhAdError.EmptyAdUnitId.report("[NativeAdManager]", adType)
            throw RuntimeException(PhAdError.EmptyAdUnitId.message)
        }

        return withContext(Dispatchers.Main) {
            provider.loadAd(adUnitId, view, ManagerNativeAdCallbacks(this@NativeAdsManager))
        }
    }
}
