/*
 * Collects nineteen references in final fields that the constructor sets once. They are plain
 * widgets, the app's own Cropper, a Media3 PlayerView, and two nested objects of types
 * ToolbarBinding and LayoutTrimBinding. getRoot returns rootLayout, the first argument. The class
 * does no wiring of its own, so listeners, adapters and players are left to whoever holds the
 * instance.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorledor.videocompressor.utils.crop.Cropper;

public final class ActivitySocialMediaCompressBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatCheckBox keepAspectCheckBox;

    @NonNull
    public final ConstraintLayout previewLayout;

    /**
     * Typed as Cropper from the app's utils.crop package. This class holds the reference and calls
     * nothing on it.
     */
    @NonNull
    public final Cropper cropper;

    @NonNull
    public final AppCompatImageView playButton;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final RelativeLayout optionsLayout;

    @NonNull
    public final RecyclerView presetList;

    @NonNull
    public final RecyclerView thumbnailList;

    /**
     * Both dividers are typed as bare View, so only base View methods are available on them
     * without a cast.
     */
    @NonNull
    public final View topDivider;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final HorizontalScrollView optionsScrollView;

    /**
     * This field and trimLayout are typed as ToolbarBinding and LayoutTrimBinding, not widget
     * classes, so the views they group are reached through those objects.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final LayoutTrimBinding trimLayout;

    @NonNull
    public final AppCompatTextView startTimeText;

    @NonNull
    public final AppCompatTextView endTimeText;

    @NonNull
    public final AppCompatTextView durationText;

    @NonNull
    public final PlayerView playerView;

    /**
     * Several types repeat among the nineteen parameters: four AppCompatTextViews, two
     * ConstraintLayouts, two RecyclerViews and two AppCompatImageViews. A misordered call can
     * therefore still compile, so match the declared order.
     */
    public ActivitySocialMediaCompressBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatCheckBox keepAspectCheckBox,
            @NonNull ConstraintLayout previewLayout,
            @NonNull Cropper cropper,
            @NonNull AppCompatImageView playButton,
            @NonNull AppCompatImageView backButton,
            @NonNull RelativeLayout optionsLayout,
            @NonNull RecyclerView presetList,
            @NonNull RecyclerView thumbnailList,
            @NonNull View topDivider,
            @NonNull View bottomDivider,
            @NonNull HorizontalScrollView optionsScrollView,
            @NonNull ToolbarBinding toolbar,
            @NonNull LayoutTrimBinding trimLayout,
            @NonNull AppCompatTextView startTimeText,
            @NonNull AppCompatTextView endTimeText,
            @NonNull AppCompatTextView durationText,
            @NonNull PlayerView playerView
    ) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.keepAspectCheckBox = keepAspectCheckBox;
        this.previewLayout = previewLayout;
        this.cropper = cropper;
        this.playButton = playButton;
        this.backButton = backButton;
        this.optionsLayout = optionsLayout;
        this.presetList = presetList;
        this.thumbnailList = thumbnailList;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.optionsScrollView = optionsScrollView;
        this.toolbar = toolbar;
        this.trimLayout = trimLayout;
        this.startTimeText = startTimeText;
        this.endTimeText = endTimeText;
        this.durationText = durationText;
        this.playerView = playerView;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
