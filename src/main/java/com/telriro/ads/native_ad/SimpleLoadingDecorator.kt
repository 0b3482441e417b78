/*
 * Hides the ad view while loading and shows it once loading finishes.
 */
package com.telriro.ads.native_ad

import android.view.View

internal class SimpleLoadingDecorator(val view: View) : NativeAdLoadingDecorator(view, view) {

    override fun startLoading() {
        view.visibility = View.INVISIBLE
    }

    override fun finishLoading() {
        view.visibility = View.VISIBLE
    }
}
