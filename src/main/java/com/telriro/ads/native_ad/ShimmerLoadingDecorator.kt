/*
 * Runs a shimmer placeholder while a native ad loads inside the shimmer container, then reveals
 * the ad frame.
 */
package com.telriro.ads.native_ad

import android.view.View
import android.view.ViewGroup
import com.facebook.shimmer.ShimmerFrameLayout
import com.telriro.premiumhelper.R

internal class ShimmerLoadingDecorator(
    layoutView: ViewGroup,
    sourceView: View
) : NativeAdLoadingDecorator(sourceView, layoutView) {

    private val shimmerLayout: ShimmerFrameLayout = layoutView.findViewById(R.id.ph_shimmer_container)
    private val adView: View = layoutView.findViewById(R.id.ph_frame_native_ad)

    override fun startLoading() {
        // The container itself must be made visible, since createNativeAdView leaves it INVISIBLE
        // before loading.
        wrappedView.visibility = View.VISIBLE
        adView.visibility = View.INVISIBLE
        shimmerLayout.visibility = View.VISIBLE
        shimmerLayout.startShimmer()
    }

    override fun finishLoading() {
        adView.visibility = View.VISIBLE
        shimmerLayout.stopShimmer()
        // GONE rather than INVISIBLE, so the stopped placeholder no longer takes space.
        shimmerLayout.visibility = View.GONE
    }
}
