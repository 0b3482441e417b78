/*
 * Holds twelve final view references set once by the constructor. They cover a bar with four image
 * buttons and two text labels, a ProgressBar, a TabLayout, a third text label and a ViewPager2.
 * getRoot returns the RelativeLayout given first, and callers use the other fields directly.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class ActivityFilePickerBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final AppCompatImageView searchButton;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * A second AppCompatTextView next to titleText; this class writes no text to either one.
     */
    @NonNull
    public final AppCompatTextView selectedCountText;

    @NonNull
    public final AppCompatImageView doneButton;

    @NonNull
    public final AppCompatImageView menuButton;

    /**
     * Material AppBarLayout held as its own field. This class sets no scroll or offset behaviour
     * on it.
     */
    @NonNull
    public final AppBarLayout appBarLayout;

    /**
     * The ProgressBar and emptyText keep whatever visibility the caller's views already have; this
     * class never shows or hides them.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final AppCompatTextView emptyText;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * There are four AppCompatImageView and three AppCompatTextView parameters, so a swapped pair
     * still compiles. Callers must keep the declared order.
     */
    public ActivityFilePickerBinding(
            @NonNull RelativeLayout rootLayout,
            @NonNull AppCompatImageView backButton,
            @NonNull AppCompatImageView searchButton,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView selectedCountText,
            @NonNull AppCompatImageView doneButton,
            @NonNull AppCompatImageView menuButton,
            @NonNull AppBarLayout appBarLayout,
            @NonNull ProgressBar progressBar,
            @NonNull TabLayout tabLayout,
            @NonNull AppCompatTextView emptyText,
            @NonNull ViewPager2 viewPager
    ) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.searchButton = searchButton;
        this.titleText = titleText;
        this.selectedCountText = selectedCountText;
        this.doneButton = doneButton;
        this.menuButton = menuButton;
        this.appBarLayout = appBarLayout;
        this.progressBar = progressBar;
        this.tabLayout = tabLayout;
        this.emptyText = emptyText;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
