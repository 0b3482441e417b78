/*
 * Wraps a banner placeholder that is already inflated: bind() takes its root and finds the shimmer
 * inside it.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dorledor.videocompressor.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/** The banner placeholder of the tool screens (layout_banner_ad). */
public final class LayoutBannerAdBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ShimmerFrameLayout shimmerContainer;

    private LayoutBannerAdBinding(@NonNull View root, @NonNull ShimmerFrameLayout shimmerContainer) {
        this.rootView = root;
        this.shimmerContainer = shimmerContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Searches only the subtree of view, so the caller must pass the banner's own root. The screen
     * bindings pass the view with id default_banner_ad.
     */
    @NonNull
    public static LayoutBannerAdBinding bind(@NonNull View view) {
        return new LayoutBannerAdBinding(view, view.findViewById(R.id.shimmer_container));
    }
}
