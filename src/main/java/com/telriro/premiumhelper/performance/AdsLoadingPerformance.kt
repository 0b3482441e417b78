package com.telriro.premiumhelper.performance

/**
 * Counts ad loads and adds up how long they took, per ad type, for this process.
 */
class AdsLoadingPerformance private constructor() {
    var nativeLoadCount = 0
    var nativeLoadTime = 0L
        private set
    var rewardedLoadTime = 0L
        private set

    fun onNativeAdLoaded(loadTime: Long) {
        nativeLoadTime += loadTime
    }

    fun onRewardedAdLoaded(loadTime: Long) {
        rewardedLoadTime += loadTime
    }

    companion object {
        private val instance = AdsLoadingPerformance()

        @JvmStatic
        fun getInstance() = instance
    }
}
