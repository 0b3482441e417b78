/*
 * Holds references to a layout with a Media3 PlayerView, an icon, three text views plus a title,
 * and nested toolbar and trim bindings. Callers pass every view to the constructor once and read
 * the final fields, with getRoot giving the top ConstraintLayout.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityVideoTrimBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatImageView iconC;
    @NonNull
    public final ToolbarBinding toolbarBinding;
    @NonNull
    public final LayoutTrimBinding trimLayoutBinding;
    @NonNull
    public final AppCompatTextView textViewF;
    @NonNull
    public final AppCompatTextView textViewG;
    @NonNull
    public final AppCompatTextView textViewH;
    @NonNull
    public final PlayerView playerView;

    /**
     * Stores each argument in its matching field, rootView in rootLayout; the four
     * AppCompatTextView arguments are told apart only by position, so a swap still compiles but
     * binds the wrong text view.
     */
    public ActivityVideoTrimBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView titleText, @NonNull AppCompatImageView iconC, @NonNull ToolbarBinding toolbarBinding, @NonNull LayoutTrimBinding trimLayoutBinding, @NonNull AppCompatTextView textViewF, @NonNull AppCompatTextView textViewG, @NonNull AppCompatTextView textViewH, @NonNull PlayerView playerView) {
        this.rootLayout = rootView;
        this.titleText = titleText;
        this.iconC = iconC;
        this.toolbarBinding = toolbarBinding;
        this.trimLayoutBinding = trimLayoutBinding;
        this.textViewF = textViewF;
        this.textViewG = textViewG;
        this.textViewH = textViewH;
        this.playerView = playerView;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the stored rootLayout, the same object on every call.
        return rootLayout;
    }

}
