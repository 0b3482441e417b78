/*
 * Stores a RelativeLayout root, a RecyclerView and a ToolbarBinding in final fields set once by
 * the constructor. getRoot returns the RelativeLayout.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivitySocialMediaSelectBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RecyclerView platformList;

    /**
     * Typed as ToolbarBinding, not a widget, so its views are reached through this nested object.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    public ActivitySocialMediaSelectBinding(
            @NonNull RelativeLayout rootLayout,
            @NonNull RecyclerView platformList,
            @NonNull ToolbarBinding toolbar
    ) {
        this.rootLayout = rootLayout;
        this.platformList = platformList;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
