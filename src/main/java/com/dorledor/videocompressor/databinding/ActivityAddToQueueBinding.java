/*
 * Holds eight final view references set once by the constructor: a RelativeLayout root, five
 * AppCompatImageView buttons, a Material TabLayout and a ViewPager2. getRoot returns the
 * RelativeLayout passed first.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class ActivityAddToQueueBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final AppCompatImageView addFilesButton;

    @NonNull
    public final AppCompatImageView clearQueueButton;

    @NonNull
    public final AppCompatImageView startButton;

    @NonNull
    public final AppCompatImageView menuButton;

    /**
     * The Material TabLayout and the ViewPager2 below are stored as separate fields. Nothing here
     * links tabs to pages, so any such link is made outside this class.
     */
    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * The five AppCompatImageView parameters sit next to each other, so a reordered call compiles
     * silently. Pass them in the declared order.
     */
    public ActivityAddToQueueBinding(
            @NonNull RelativeLayout rootLayout,
            @NonNull AppCompatImageView backButton,
            @NonNull AppCompatImageView addFilesButton,
            @NonNull AppCompatImageView clearQueueButton,
            @NonNull AppCompatImageView startButton,
            @NonNull AppCompatImageView menuButton,
            @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager
    ) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.addFilesButton = addFilesButton;
        this.clearQueueButton = clearQueueButton;
        this.startButton = startButton;
        this.menuButton = menuButton;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
