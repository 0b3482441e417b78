/*
 * Holds a toolbar's root, back button and title, which are handed in already found, since there is
 * no inflate or bind here.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of a screen's top bar (layout toolbar): the back button and the title.
 */
public final class ToolbarBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView backButton;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Both controls are AppCompatTextViews, the back button included. The order is back, then
     * title, and swapping them still compiles because the types match.
     */
    public ToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView backButton,
            @NonNull AppCompatTextView titleText) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
