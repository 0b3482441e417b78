// Stand-in for the AppLovin MAX SDK, which no registry serves: the members the app calls. No ad ever
// fills: a load ends in the failure callback the caller handles.
package com.applovin.mediation.nativeAds

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

/** The ad's frame: it holds the binder's layout, which an ad would fill. */
class MaxNativeAdView(binder: MaxNativeAdViewBinder, context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true)
    }
}
