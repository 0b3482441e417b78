/*
 * Stores six final view references assigned once by the constructor: a ConstraintLayout root, a
 * back button, two text labels, an AppCompatEditText and a RecyclerView. getRoot returns the
 * ConstraintLayout.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivitySearchFilesBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Editable input field. This class registers no text watcher or action listener, so typing
     * does nothing until the owner adds one.
     */
    @NonNull
    public final AppCompatEditText searchInput;

    @NonNull
    public final RecyclerView resultsList;

    /**
     * Separate from titleText. Both are AppCompatTextView, so passing them in swapped order still
     * compiles.
     */
    @NonNull
    public final AppCompatTextView emptyText;

    public ActivitySearchFilesBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatImageView backButton,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatEditText searchInput,
            @NonNull RecyclerView resultsList,
            @NonNull AppCompatTextView emptyText
    ) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.titleText = titleText;
        this.searchInput = searchInput;
        this.resultsList = resultsList;
        this.emptyText = emptyText;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
