/*
 * Holds the rotate/flip screen's views, all found outside this class and passed to a public
 * constructor that only stores them. The two rotate and two flip controls are AppCompatImageViews.
 * Playback uses a player, a play button, a thumbnail, a seek bar and two time labels. The header,
 * wait cover, banner and progress panel are nested bindings. There is no inflate or bind here, so
 * the root is whatever tree the caller's views came from.
 */
package com.dorledor.videocompressor.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;

/** The rotate/flip screen (activity_video_rotate); VideoRotateActivityBindingInflater finds its views. */
public final class ActivityVideoRotateBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final LinearLayout bannerContainerVideoRotate;
    /**
     * Typed as RelativeLayout, matching the container in the layout, whereas the reverse screen
     * types its save control as a plain View.
     */
    @NonNull
    public final RelativeLayout btnSaveRotate;
    @NonNull
    public final LayoutBannerAdBinding defaultBannerAd;
    @NonNull
    public final AppCompatImageView flipHorizontal;
    @NonNull
    public final AppCompatImageView flipVertical;
    @NonNull
    public final ImageView playVideo;
    @NonNull
    public final LayoutProgressIndicatorBinding progressIndicator;
    @NonNull
    public final AppCompatImageView rotateLeft;
    /**
     * The progress panel bound as LayoutProcessingBinding; the other screens name the same binding
     * multiProgressView or muteProgress.
     */
    @NonNull
    public final LayoutProcessingBinding rotateProgress;
    @NonNull
    public final AppCompatImageView rotateRight;
    @NonNull
    public final PlayerView rotateVideoView;
    @NonNull
    public final RelativeLayout rrBottom;
    @NonNull
    public final SeekBar seekVideoPlay;
    @NonNull
    public final LayoutTopHeaderBinding topHeaderView;
    @NonNull
    public final TextView tvEndVideoDuration;
    @NonNull
    public final TextView tvStartVideoDuration;
    @NonNull
    public final ImageView videoThumb;

    /**
     * Takes 18 parameters, in the same order as the fields, which is alphabetical rather than
     * screen order. Swapping two of the same type still compiles: tvEndVideoDuration and
     * tvStartVideoDuration are both TextViews, and the four rotate and flip controls share one
     * type. A swap would silently cross the labels or the controls.
     */
    public ActivityVideoRotateBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bannerContainerVideoRotate,
            @NonNull RelativeLayout btnSaveRotate, @NonNull LayoutBannerAdBinding defaultBannerAd,
            @NonNull AppCompatImageView flipHorizontal, @NonNull AppCompatImageView flipVertical,
            @NonNull ImageView playVideo, @NonNull LayoutProgressIndicatorBinding progressIndicator,
            @NonNull AppCompatImageView rotateLeft, @NonNull LayoutProcessingBinding rotateProgress,
            @NonNull AppCompatImageView rotateRight, @NonNull PlayerView rotateVideoView,
            @NonNull RelativeLayout rrBottom, @NonNull SeekBar seekVideoPlay,
            @NonNull LayoutTopHeaderBinding topHeaderView, @NonNull TextView tvEndVideoDuration,
            @NonNull TextView tvStartVideoDuration, @NonNull ImageView videoThumb) {
        this.rootView = rootView;
        this.bannerContainerVideoRotate = bannerContainerVideoRotate;
        this.btnSaveRotate = btnSaveRotate;
        this.defaultBannerAd = defaultBannerAd;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        this.playVideo = playVideo;
        this.progressIndicator = progressIndicator;
        this.rotateLeft = rotateLeft;
        this.rotateProgress = rotateProgress;
        this.rotateRight = rotateRight;
        this.rotateVideoView = rotateVideoView;
        this.rrBottom = rrBottom;
        this.seekVideoPlay = seekVideoPlay;
        this.topHeaderView = topHeaderView;
        this.tvEndVideoDuration = tvEndVideoDuration;
        this.tvStartVideoDuration = tvStartVideoDuration;
        this.videoThumb = videoThumb;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
