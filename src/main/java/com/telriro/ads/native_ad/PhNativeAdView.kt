/*
 * Holds the ad's displayed view, its binder and an optional loading decorator.
 */
package com.telriro.ads.native_ad

import android.view.View

class PhNativeAdView internal constructor(
    val view: View,
    val viewBinder: PhNativeAdViewBinder,
    val loadingDecorator: NativeAdLoadingDecorator? = null
)
