/*
 * Receives provider events for a native ad load and turns them into analytics, load-time
 * recording, error reports and changes to the loading decorator on the view. onLoadingStarted
 * stamps manager.loadStartTime. Both onLoadingCompleted and onLoadingFailed measure elapsed time
 * from that shared field, so they rely on the start event having arrived first.
 */
package com.telriro.ads.native_ad

import android.view.View
import com.telriro.ads.AdType
import com.telriro.ads.PhAdError
import com.telriro.ads.utils.AdsErrorReporter
import com.telriro.premiumhelper.performance.AdsLoadingPerformance
import com.telriro.premiumhelper.performance.BaseTracker
import timber.log.Timber
import tracking.AdLoadTimeRecorder

class ManagerNativeAdCallbacks(private val manager: NativeAdsManager) : NativeAdCallback {

    override fun onNativeAdClicked() {
        Timber.d("[NativeAdManager] onNativeAdClicked")
        manager.analytics.onAdClicked(AdType.NATIVE)
    }

    override fun onLoadingCompleted(ad: PhNativeAd) {
        Timber.d("[NativeAdManager] onLoadingCompleted")

        // Elapsed milliseconds since onLoadingStarted: a start of 1000 and a current time of 1350
        // give 350.
        val loadTime = System.currentTimeMillis() - manager.loadStartTime
        BaseTracker.runSafely(AdLoadTimeRecorder(loadTime, AdsLoadingPerformance.getInstance(), 0))
        ad.nativeAdView.loadingDecorator?.finishLoading()
    }

    override fun onLoadingFailed(view: PhNativeAdView, error: PhAdError.LoadAdError) {
        Timber.e("[NativeAdManager] onLoadingFailed")
        val loadTime = System.currentTimeMillis() - manager.loadStartTime
        BaseTracker.runSafely(AdLoadTimeRecorder(loadTime, AdsLoadingPerformance.getInstance(), 0))
        AdsErrorReporter.report(manager.application, "native_ad", error.message)
        view.loadingDecorator?.finishLoading()
        // Hiding must come after finishLoading, because a decorator's finishLoading makes views
        // visible again.
        view.view.visibility = View.GONE
    }

    override fun onLoadingStarted(view: PhNativeAdView) {
        Timber.d("[NativeAdManager] onLoadingStarted")
        manager.loadStartTime = System.currentTimeMillis()
        AdsLoadingPerformance.getInstance().nativeLoadCount++
        view.loadingDecorator?.startLoading()
    }
}
