/*
 * Stores a RelativeLayout root, a RecyclerView and a ToolbarBinding in final fields assigned once
 * by the constructor. getRoot returns the RelativeLayout.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityLanguageSelectBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Only the reference is stored. The adapter, layout manager and item data come from the code
     * holding this binding.
     */
    @NonNull
    public final RecyclerView languageList;

    @NonNull
    public final ToolbarBinding toolbar;

    public ActivityLanguageSelectBinding(
            @NonNull RelativeLayout rootLayout,
            @NonNull RecyclerView languageList,
            @NonNull ToolbarBinding toolbar
    ) {
        this.rootLayout = rootLayout;
        this.languageList = languageList;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
