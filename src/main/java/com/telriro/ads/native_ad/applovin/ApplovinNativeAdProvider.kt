/*
 * Supplies AppLovin MAX native ads. createView builds a MaxNativeAdView from a small or medium
 * layout bound through MaxNativeAdViewBinder. loadNativeAdInternal then loads an ad into that
 * view, suspending until ApplovinNativeAdListener resumes the coroutine. Revenue events from every
 * loader go to the shared ApplovinRevenueListener object.
 */
package com.telriro.ads.native_ad.applovin

import android.content.Context
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.telriro.ads.native_ad.NativeAdCallback
import com.telriro.ads.native_ad.NativeAdProvider
import com.telriro.ads.native_ad.NativeAdViewType
import com.telriro.ads.native_ad.PhNativeAdView
import com.telriro.ads.native_ad.PhNativeAdViewBinder
import com.telriro.ads.rewarded.applovin.ApplovinRevenueListener
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

internal class ApplovinNativeAdProvider(
    scope: CoroutineScope,
    val context: Context,
    val analytics: Analytics
) : NativeAdProvider(scope) {
    /**
     * Asset ids are given to AppLovin's binder here, so the returned PhNativeAdViewBinder is built
     * without setting any ids.
     */
    override fun createView(viewType: NativeAdViewType): PhNativeAdView {
        val layoutResId = when (viewType) {
            NativeAdViewType.SMALL -> R.layout.ph_max_native_ad_small
            NativeAdViewType.MEDIUM -> R.layout.ph_max_native_ad_medium
        }

        val adViewBuilder = MaxNativeAdViewBinder.Builder(layoutResId)
            .setTitleTextViewId(R.id.max_native_ad_title)
            .setBodyTextViewId(R.id.max_native_ad_body)
            .setAdvertiserTextViewId(R.id.max_native_ad_advertiser)
            .setIconImageViewId(R.id.max_native_ad_icon)
            .setCallToActionButtonId(R.id.max_native_ad_call_to_action)

        // Only the medium layout gets media and ad-options containers; the small layout is bound
        // without them.
        if (viewType == NativeAdViewType.MEDIUM) {
            adViewBuilder.setMediaContentViewGroupId(R.id.max_native_ad_media)
            adViewBuilder.setOptionsContentViewGroupId(R.id.fl_ad_options)
        }
        val binder = adViewBuilder.build()
        val nativeAdView = MaxNativeAdView(binder, context)

        return PhNativeAdView(view = nativeAdView, viewBinder = PhNativeAdViewBinder.Builder(context).create())
    }

    override suspend fun loadNativeAdInternal(
        adUnitId: String,
        adView: PhNativeAdView,
        callback: NativeAdCallback?
    ): Any = suspendCancellableCoroutine<Any> { continuation ->
        val nativeAdLoader = MaxNativeAdLoader(adUnitId)
        // Each load creates a new MaxNativeAdLoader, and each one gets the same revenue listener
        // object.
        nativeAdLoader.setRevenueListener(ApplovinRevenueListener)
        nativeAdLoader.setNativeAdListener(
            ApplovinNativeAdListener(
                callback,
                adView,
                continuation
            )
        )

        Timber.d("[NativeAdManager] Applovin start ad loading. AdUnitId=$adUnitId")
        callback?.onLoadingStarted(adView)
        // When a loading decorator wraps the ad, its sourceView is the view AppLovin should fill;
        // otherwise the plain view is used.
        val nativeView = adView.loadingDecorator?.sourceView ?: adView.view
        // The safe cast passes null when the view is not a MaxNativeAdView, as with a view made by
        // another provider's createView.
        nativeAdLoader.loadAd(nativeView as? MaxNativeAdView)
    }
}
