package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** The square banner's place in the progress panel; its shimmer is looked up by id. */
public final class LayoutSquareBannerBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private LayoutSquareBannerBinding(@NonNull View root) {
        this.rootView = root;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSquareBannerBinding bind(@NonNull View view) {
        return new LayoutSquareBannerBinding(view);
    }
}
