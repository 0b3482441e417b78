/*
 * Wraps an included wait cover: bind() takes its root and finds the single message label under it.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dorledor.videocompressor.R;

/** The "please wait" cover shown while a tool screen prepares its player (layout_progress_indicator). */
public final class LayoutProgressIndicatorBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView tvMessage;

    private LayoutProgressIndicatorBinding(@NonNull View root, @NonNull TextView tvMessage) {
        this.rootView = root;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutProgressIndicatorBinding bind(@NonNull View view) {
        // Searches only the subtree of view, so the caller must pass the cover's root; the screen
        // bindings pass the view with id progressIndicator.
        return new LayoutProgressIndicatorBinding(view, view.findViewById(R.id.tv_message));
    }
}
