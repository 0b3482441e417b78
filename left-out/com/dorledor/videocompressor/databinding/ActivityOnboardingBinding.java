/*
 * Holds five typed view references, each set once by the constructor and never reassigned because
 * every field is final. getRoot exposes the ConstraintLayout given as the first argument.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.dorledor.videocompressor.utils.indicator.DotsIndicator;

public final class ActivityOnboardingBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Typed as the app's own DotsIndicator class from the utils.indicator package rather than as a
     * platform widget.
     */
    @NonNull
    public final DotsIndicator pageIndicator;

    @NonNull
    public final AppCompatImageView nextButton;

    @NonNull
    public final AppCompatTextView skipText;

    @NonNull
    public final ViewPager2 viewPager;

    public ActivityOnboardingBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull DotsIndicator pageIndicator,
            @NonNull AppCompatImageView nextButton,
            @NonNull AppCompatTextView skipText,
            @NonNull ViewPager2 viewPager
    ) {
        this.rootLayout = rootLayout;
        this.pageIndicator = pageIndicator;
        this.nextButton = nextButton;
        this.skipText = skipText;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
