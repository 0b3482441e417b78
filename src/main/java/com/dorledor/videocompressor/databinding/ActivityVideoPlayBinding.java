/*
 * Holds references to a layout whose top view is a RelativeLayout, containing a ViewPager2, a
 * RecyclerView, a Lottie animation view, five icons and a title text. The constructor stores each
 * view once in a final field, and getRoot returns the top RelativeLayout.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;

public final class ActivityVideoPlayBinding implements ViewBinding {

    /**
     * Unlike most bindings in this package, the root here is a RelativeLayout, so code that casts
     * getRoot to ConstraintLayout would fail for this layout.
     */
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final RelativeLayout containerLayout;
    @NonNull
    public final LottieAnimationView lottieAnimationView;
    /**
     * First of five AppCompatImageView fields, iconD through iconH, which the constructor takes in
     * this same order.
     */
    @NonNull
    public final AppCompatImageView iconD;
    @NonNull
    public final AppCompatImageView iconE;
    @NonNull
    public final AppCompatImageView iconF;
    @NonNull
    public final AppCompatImageView iconG;
    @NonNull
    public final AppCompatImageView iconH;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Assigns each argument to the field of the same name, rootView going to rootLayout; the two
     * RelativeLayout arguments come first, so swapping them would make getRoot return the inner
     * container.
     */
    public ActivityVideoPlayBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout containerLayout, @NonNull LottieAnimationView lottieAnimationView, @NonNull AppCompatImageView iconD, @NonNull AppCompatImageView iconE, @NonNull AppCompatImageView iconF, @NonNull AppCompatImageView iconG, @NonNull AppCompatImageView iconH, @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView titleText, @NonNull ViewPager2 viewPager) {
        this.rootLayout = rootView;
        this.containerLayout = containerLayout;
        this.lottieAnimationView = lottieAnimationView;
        this.iconD = iconD;
        this.iconE = iconE;
        this.iconF = iconF;
        this.iconG = iconG;
        this.iconH = iconH;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the stored rootLayout, the same instance on every call.
        return rootLayout;
    }

}
