/*
 * Bundles four view references so callers reach them as typed fields instead of by lookup. The
 * constructor stores each argument once, and getRoot hands back the ConstraintLayout passed first.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityFormatChangeBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final RecyclerView formatList;

    /**
     * Typed as LayoutThumbBinding, not a widget class, so the views it groups are reached through
     * this nested object.
     */
    @NonNull
    public final LayoutThumbBinding thumbLayout;

    public ActivityFormatChangeBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatTextView titleText,
            @NonNull RecyclerView formatList,
            @NonNull LayoutThumbBinding thumbLayout
    ) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.formatList = formatList;
        this.thumbLayout = thumbLayout;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
