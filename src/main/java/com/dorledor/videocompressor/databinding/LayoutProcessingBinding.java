/*
 * Wraps an included progress panel: bind() takes its root, and the constructor finds the back and
 * cancel buttons, the progress bar, the ad container and the nested square banner under it.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dorledor.videocompressor.R;

/**
 * The progress panel over a single-file tool screen while its job runs
 * (layout_single_process_progress): the square banner goes into adContainer.
 */
public final class LayoutProcessingBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView btnBackProgress;

    @NonNull
    public final ImageView btnCancel;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LinearLayout adContainer;

    @NonNull
    public final LayoutSquareBannerBinding squareAdLayout;

    /**
     * Private, so it is reached only through bind(). The square banner is wrapped by
     * LayoutSquareBannerBinding.bind on the view with id default_banner_ad_container_progress,
     * found under this panel's root.
     */
    private LayoutProcessingBinding(@NonNull View root) {
        this.rootView = root;
        btnBackProgress = root.findViewById(R.id.btn_back_progress);
        btnCancel = root.findViewById(R.id.btn_cancel);
        progressBar = root.findViewById(R.id.progress_bar);
        // The field name differs from its id: adContainer holds the view with id
        // native_container_process.
        adContainer = root.findViewById(R.id.native_container_process);
        squareAdLayout = LayoutSquareBannerBinding.bind(root.findViewById(R.id.default_banner_ad_container_progress));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutProcessingBinding bind(@NonNull View view) {
        return new LayoutProcessingBinding(view);
    }
}
