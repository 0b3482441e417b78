/*
 * Holds references to a layout made of a Cropper, a RecyclerView, a Media3 PlayerView, an icon,
 * text views, and nested toolbar and trim bindings. The constructor stores each argument in its
 * field once, and getRoot returns the top ConstraintLayout.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorledor.videocompressor.utils.crop.Cropper;

public final class ActivityVideoCropBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final AppCompatTextView titleText;
    /**
     * Typed as Cropper from this app's utils.crop package and stored exactly as passed, like every
     * other field here.
     */
    @NonNull
    public final Cropper cropper;
    @NonNull
    public final AppCompatImageView iconD;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ToolbarBinding toolbarBinding;
    @NonNull
    public final LayoutTrimBinding trimLayoutBinding;
    @NonNull
    public final AppCompatTextView textViewH;
    @NonNull
    public final AppCompatTextView textViewI;
    @NonNull
    public final PlayerView playerView;

    /**
     * Assigns each argument to the field of the same name, rootView going to rootLayout;
     * titleText, textViewH and textViewI share a type, so their order among the arguments decides
     * which field gets which view.
     */
    public ActivityVideoCropBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView titleText, @NonNull Cropper cropper, @NonNull AppCompatImageView iconD, @NonNull RecyclerView recyclerView, @NonNull ToolbarBinding toolbarBinding, @NonNull LayoutTrimBinding trimLayoutBinding, @NonNull AppCompatTextView textViewH, @NonNull AppCompatTextView textViewI, @NonNull PlayerView playerView) {
        this.rootLayout = rootView;
        this.titleText = titleText;
        this.cropper = cropper;
        this.iconD = iconD;
        this.recyclerView = recyclerView;
        this.toolbarBinding = toolbarBinding;
        this.trimLayoutBinding = trimLayoutBinding;
        this.textViewH = textViewH;
        this.textViewI = textViewI;
        this.playerView = playerView;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the stored rootLayout, so every call yields the same object.
        return rootLayout;
    }

}
