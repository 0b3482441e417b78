package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The tool screens' header (layout_top_header): back, title, crop and its premium badge, which the
 * screens look up by id.
 */
public final class LayoutTopHeaderBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private LayoutTopHeaderBinding(@NonNull View root) {
        this.rootView = root;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutTopHeaderBinding bind(@NonNull View view) {
        return new LayoutTopHeaderBinding(view);
    }
}
