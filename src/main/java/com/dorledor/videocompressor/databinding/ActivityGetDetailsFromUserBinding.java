/*
 * Keeps five references in final fields set by the constructor: a RelativeLayout root, a title
 * label, a LinearLayout, a RecyclerView and a ToolbarBinding. getRoot returns the RelativeLayout.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityGetDetailsFromUserBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * No adapter or layout manager is attached here, so the list lays out nothing until the owner
     * sets them.
     */
    @NonNull
    public final RecyclerView detailsList;

    /**
     * Of type ToolbarBinding, not a widget; its views are reached through it.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    public ActivityGetDetailsFromUserBinding(
            @NonNull RelativeLayout rootLayout,
            @NonNull AppCompatTextView titleText,
            @NonNull LinearLayout contentLayout,
            @NonNull RecyclerView detailsList,
            @NonNull ToolbarBinding toolbar
    ) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.detailsList = detailsList;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
