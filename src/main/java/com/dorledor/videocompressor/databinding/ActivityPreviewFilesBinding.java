/*
 * Holds eight final references, each set once by the constructor: a RelativeLayout root, a title
 * label, five AppCompatImageView buttons and a RecyclerView. getRoot returns the RelativeLayout.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityPreviewFilesBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatImageView menuButton;

    @NonNull
    public final AppCompatImageView deleteButton;

    @NonNull
    public final AppCompatImageView addButton;

    @NonNull
    public final AppCompatImageView shareButton;

    /**
     * Stored bare, with no adapter or layout manager attached here, so items appear only after the
     * owner supplies them.
     */
    @NonNull
    public final RecyclerView filesList;

    /**
     * titleText separates backButton from the other four image views, so keep the order back,
     * title, menu, delete, add, share. A swap among the image views still compiles.
     */
    public ActivityPreviewFilesBinding(
            @NonNull RelativeLayout rootLayout,
            @NonNull AppCompatImageView backButton,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatImageView menuButton,
            @NonNull AppCompatImageView deleteButton,
            @NonNull AppCompatImageView addButton,
            @NonNull AppCompatImageView shareButton,
            @NonNull RecyclerView filesList
    ) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.titleText = titleText;
        this.menuButton = menuButton;
        this.deleteButton = deleteButton;
        this.addButton = addButton;
        this.shareButton = shareButton;
        this.filesList = filesList;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
