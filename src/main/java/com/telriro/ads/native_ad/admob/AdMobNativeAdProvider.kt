/*
 * Supplies AdMob native ads. createView inflates a small or medium layout, and
 * loadNativeAdInternal suspends until one of AdMob's listeners resumes the coroutine. Both
 * listeners share one continuation, so whichever resumes it first decides the load's result.
 */
package com.telriro.ads.native_ad.admob

import listeners.AdMobNativeAdLoadedListener
import android.content.Context
import android.view.LayoutInflater
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.telriro.ads.native_ad.NativeAdCallback
import com.telriro.ads.native_ad.NativeAdProvider
import com.telriro.ads.native_ad.NativeAdViewType
import com.telriro.ads.native_ad.PhNativeAdView
import com.telriro.ads.native_ad.PhNativeAdViewBinder
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

internal class AdMobNativeAdProvider(
    scope: CoroutineScope,
    val context: Context,
    val analytics: Analytics
) : NativeAdProvider(scope) {

    /**
     * Picks the layout for the requested size, then maps each asset (headline, body, icon, call to
     * action, advertiser, media) to a view id; both sizes use the same ids.
     */
    override fun createView(viewType: NativeAdViewType): PhNativeAdView {
        val inflater = LayoutInflater.from(context)
        val view = when (viewType) {
            NativeAdViewType.MEDIUM -> {
                // Inflated with no parent, so the view stays detached until the caller adds it to
                // a hierarchy.
                inflater.inflate(R.layout.ph_native_ad_medium, null)
            }

            NativeAdViewType.SMALL -> {
                inflater.inflate(R.layout.ph_native_ad_small, null)
            }
        }

        val builder = PhNativeAdViewBinder.Builder(context).apply {
            titleViewId = R.id.tv_ad_headline
            bodyViewId = R.id.tv_ad_body
            iconViewId = R.id.iv_ad_icon
            callToActionViewId = R.id.btn_ad_call_to_action
            advertiserViewId = R.id.tv_ad_advertiser
            mediaViewId = R.id.mv_ad_media
        }
        return PhNativeAdView(view = view, viewBinder = builder.create())
    }

    /**
     * Builds an AdLoader whose native-ad listener and ad listener share this continuation. The
     * value passed to resume becomes this function's result, and resumeWithException makes the
     * function throw.
     */
    override suspend fun loadNativeAdInternal(
        adUnitId: String,
        adView: PhNativeAdView,
        callback: NativeAdCallback?
    ): Any = suspendCancellableCoroutine<Any> { continuation ->
        val adLoader = AdLoader.Builder(context, adUnitId)
            .forNativeAd(AdMobNativeAdLoadedListener(adView, this, callback, continuation, adUnitId))
            .withAdListener(AdMobAdListener(callback, adView, continuation))
            .build()

        Timber.d("[NativeAdManager] AdMob start ad loading. AdUnitId=$adUnitId")
        // onLoadingStarted is called before loadAd, so the callback learns of the start before any
        // listener can report a result.
        callback?.onLoadingStarted(adView)
        adLoader.loadAd(AdRequest.Builder().build())
    }
}
