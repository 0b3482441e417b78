/*
 * Holds nine final view references: a CoordinatorLayout root, five AppCompatImageView buttons, a
 * ProgressBar, a Material TabLayout and a ViewPager2. The constructor assigns each once, and
 * getRoot returns the CoordinatorLayout rather than any of the inner views.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class ActivityMyCreationBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final AppCompatImageView searchButton;

    @NonNull
    public final AppCompatImageView menuButton;

    @NonNull
    public final AppCompatImageView deleteButton;

    @NonNull
    public final AppCompatImageView shareButton;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * The TabLayout and viewPager are separate fields; this class does not link tabs to pages.
     */
    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Five image view parameters of the same type come in a row (back, search, menu, delete and
     * share). A reordered call compiles but wires the wrong buttons, so keep the declared order.
     */
    public ActivityMyCreationBinding(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull AppCompatImageView backButton,
            @NonNull AppCompatImageView searchButton,
            @NonNull AppCompatImageView menuButton,
            @NonNull AppCompatImageView deleteButton,
            @NonNull AppCompatImageView shareButton,
            @NonNull ProgressBar progressBar,
            @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager
    ) {
        this.coordinatorLayout = coordinatorLayout;
        this.backButton = backButton;
        this.searchButton = searchButton;
        this.menuButton = menuButton;
        this.deleteButton = deleteButton;
        this.shareButton = shareButton;
        this.progressBar = progressBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /**
     * Returns the same coordinatorLayout reference on every call; no new view is created.
     */
    @NonNull
    @Override
    public final View getRoot() {
        return this.coordinatorLayout;
    }

}
