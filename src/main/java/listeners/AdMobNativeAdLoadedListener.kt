/*
 * Fills a native ad view with the loaded ad's texts, reports the ad's paid events to analytics,
 * and ends the suspended load with the wrapped ad.
 */
package listeners

import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.telriro.ads.native_ad.NativeAdCallback
import com.telriro.ads.native_ad.PhNativeAdView
import com.telriro.ads.native_ad.admob.AdMobNativeAd
import com.telriro.ads.native_ad.admob.AdMobNativeAdProvider
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber
import kotlin.coroutines.resume

/**
 * Takes a loaded AdMob native ad: fills the view's texts through its binder, reports the ad's paid
 * events, and hands the ad to the callback and to the suspended load.
 */
internal class AdMobNativeAdLoadedListener(
    private val adView: PhNativeAdView,
    private val provider: AdMobNativeAdProvider,
    private val callback: NativeAdCallback?,
    private val continuation: CancellableContinuation<Any>,
    private val adUnitId: String
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(ad: NativeAd) {
        Timber.d("[NativeAdManager] AdMob native ad loaded. AdUnitId=$adUnitId")
        val binder = adView.viewBinder
        // When a loading decorator wraps the view, the text views are looked up in its source
        // view; otherwise they are looked up in the ad view's own view.
        val view = adView.loadingDecorator?.sourceView ?: adView.view
        // A view the binder's id does not find is skipped through the safe call.
        view.findViewById<TextView>(binder.titleViewId)?.text = ad.headline
        view.findViewById<TextView>(binder.bodyViewId)?.text = ad.body
        view.findViewById<TextView>(binder.callToActionViewId)?.text = ad.callToAction
        view.findViewById<TextView>(binder.advertiserViewId)?.text = ad.advertiser
        // Each paid event reports the ad unit id, the event and the mediation adapter class name.
        ad.setOnPaidEventListener { provider.analytics.onPaidImpression(adUnitId, it, ad.responseInfo.mediationAdapterClassName) }
        val nativeAd = AdMobNativeAd(adView, ad)
        // The callback gets the ad first, then the coroutine resumes with the same object.
        callback?.onLoadingCompleted(nativeAd)
        continuation.resume(nativeAd)
    }
}
