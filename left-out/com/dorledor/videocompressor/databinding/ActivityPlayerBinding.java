/*
 * Gathers twelve view references, among them a Media3 PlayerView, a SeekBar and two text labels,
 * into final fields that the constructor sets once. Callers read these fields directly instead of
 * searching the view hierarchy. getRoot returns the first constructor argument.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityPlayerBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView backButton;

    /**
     * A second ConstraintLayout, separate from rootLayout; getRoot never returns this one.
     */
    @NonNull
    public final ConstraintLayout controlsLayout;

    @NonNull
    public final AppCompatImageView playButton;

    @NonNull
    public final AppCompatImageView nextButton;

    @NonNull
    public final AppCompatImageView previousButton;

    /**
     * Media3 PlayerView. This class only stores the reference and attaches no player to it.
     */
    @NonNull
    public final PlayerView playerView;

    /**
     * Plain android.widget.SeekBar, not an AppCompat variant, unlike the image and text fields
     * around it.
     */
    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final AppCompatTextView currentTimeText;

    @NonNull
    public final AppCompatTextView totalTimeText;

    @NonNull
    public final AppCompatImageView fullscreenButton;

    @NonNull
    public final AppCompatImageView shareButton;

    /**
     * Keep the argument order exactly as declared. Six parameters share the type
     * AppCompatImageView, so a swap would still compile but wire the wrong buttons.
     */
    public ActivityPlayerBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatImageView backButton,
            @NonNull ConstraintLayout controlsLayout,
            @NonNull AppCompatImageView playButton,
            @NonNull AppCompatImageView nextButton,
            @NonNull AppCompatImageView previousButton,
            @NonNull PlayerView playerView,
            @NonNull SeekBar seekBar,
            @NonNull AppCompatTextView currentTimeText,
            @NonNull AppCompatTextView totalTimeText,
            @NonNull AppCompatImageView fullscreenButton,
            @NonNull AppCompatImageView shareButton
    ) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.controlsLayout = controlsLayout;
        this.playButton = playButton;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.playerView = playerView;
        this.seekBar = seekBar;
        this.currentTimeText = currentTimeText;
        this.totalTimeText = totalTimeText;
        this.fullscreenButton = fullscreenButton;
        this.shareButton = shareButton;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
