/*
 * Holds references to a layout with nested ConstraintLayout panels, two icons, a ProgressBar, and
 * title and message texts. The constructor stores the views once in final fields, and getRoot
 * returns the top ConstraintLayout.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogRewardBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final ConstraintLayout panelLayout;
    @NonNull
    public final AppCompatImageView iconD;
    @NonNull
    public final AppCompatImageView iconE;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView messageText;

    /**
     * Three ConstraintLayout arguments come first: rootView, then containerLayout, then
     * panelLayout. titleText and messageText are the last two and share a type with the argument
     * before them, so their positions alone decide which field gets which view.
     */
    public DialogRewardBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout containerLayout, @NonNull ConstraintLayout panelLayout, @NonNull AppCompatImageView iconD, @NonNull AppCompatImageView iconE, @NonNull ProgressBar progressBar, @NonNull AppCompatTextView textView, @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView messageText) {
        this.rootLayout = rootView;
        this.containerLayout = containerLayout;
        this.panelLayout = panelLayout;
        this.iconD = iconD;
        this.iconE = iconE;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the stored rootLayout, so every call yields the same instance.
        return rootLayout;
    }

}
