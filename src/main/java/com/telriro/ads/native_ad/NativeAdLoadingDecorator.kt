package com.telriro.ads.native_ad

import android.view.View

/**
 * NativeAdLoadingDecorator decorates a view to indicate early native ad loading state.
 */
abstract class NativeAdLoadingDecorator(
    val sourceView: View,
    val wrappedView: View
) {
    /**
     * startLoading runs when loading begins; finishLoading runs on both success and failure.
     */
    abstract fun startLoading()
    abstract fun finishLoading()
}
