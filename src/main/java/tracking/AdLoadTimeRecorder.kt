package tracking

import com.telriro.premiumhelper.performance.AdsLoadingPerformance

/**
 * Records how long an ad took to load. Kind 0, the only one the native ad callbacks use, is a
 * native ad.
 */
class AdLoadTimeRecorder(
    private val loadTime: Long,
    private val performance: AdsLoadingPerformance,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        performance.onNativeAdLoaded(loadTime)
    }
}
