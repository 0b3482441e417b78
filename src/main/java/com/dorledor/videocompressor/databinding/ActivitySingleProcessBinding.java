/*
 * Holds the mute screen's views, which are handed in already found, since this class has no
 * inflate or bind of its own. The root is typed as ConstraintLayout, so getRoot() returns it
 * without a cast.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** The mute screen (activity_single_process); SingleProcessActivity's inflater finds its views. */
public final class ActivitySingleProcessBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView btnEmptyBack;
    @NonNull
    public final LayoutBannerAdBinding defaultBannerAd;
    @NonNull
    public final LayoutProcessingBinding muteProgress;
    @NonNull
    public final LayoutTopHeaderBinding topHeaderView;

    /**
     * Public so the inflater can build it. It only stores the references it is given, with no
     * lookup or check, so the screen sees exactly what was passed.
     */
    public ActivitySingleProcessBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnEmptyBack,
            @NonNull LayoutBannerAdBinding defaultBannerAd, @NonNull LayoutProcessingBinding muteProgress,
            @NonNull LayoutTopHeaderBinding topHeaderView) {
        this.rootView = rootView;
        this.btnEmptyBack = btnEmptyBack;
        this.defaultBannerAd = defaultBannerAd;
        this.muteProgress = muteProgress;
        this.topHeaderView = topHeaderView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
