/*
 * Inflates the reverse screen's layout and looks its views up once in the constructor, so callers
 * read fields. The header, wait cover, banner and progress panel are included layouts, and each is
 * wrapped by its own bind() on the included root's id, which gives it a separate binding over its
 * own subtree. The other fields are plain views, such as the player, the seek bar with its time
 * labels and the speed labels.
 */
package com.dorledor.videocompressor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dorledor.videocompressor.R;
import com.google.android.exoplayer2.ui.PlayerView;

/** The reverse screen (activity_video_reverse). */
public final class ActivityVideoReverseBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    /**
     * A PlayerView from ExoPlayer's UI library, which shows only a player that has been set on it.
     */
    @NonNull
    public final PlayerView reverseVideoView;
    @NonNull
    public final LayoutTopHeaderBinding topHeaderView;
    @NonNull
    public final LayoutProgressIndicatorBinding progressIndicator;
    @NonNull
    public final ImageView videoThumb;
    @NonNull
    public final LayoutBannerAdBinding defaultBannerAd;
    /**
     * Typed as a plain View, so any view type in the layout fits here; setting a click listener
     * needs nothing more specific.
     */
    @NonNull
    public final View btnSaveReverse;
    @NonNull
    public final TextView speed005x;
    @NonNull
    public final TextView speed1x;
    @NonNull
    public final TextView speed2x;
    @NonNull
    public final ImageView playVideo;
    @NonNull
    public final ImageView btnVolume;
    @NonNull
    public final LayoutProcessingBinding multiProgressView;
    @NonNull
    public final LinearLayout bannerContainerVideoReverse;
    @NonNull
    public final TextView tvStartVideoDuration;
    @NonNull
    public final SeekBar seekVideoPlay;
    @NonNull
    public final TextView tvEndVideoDuration;

    /**
     * Private, so it is built only by inflate(). Each lookup starts from root and none depends on
     * another, so the order of these lines carries no meaning.
     */
    private ActivityVideoReverseBinding(@NonNull View root) {
        rootView = root;
        reverseVideoView = root.findViewById(R.id.reverseVideoView);
        topHeaderView = LayoutTopHeaderBinding.bind(root.findViewById(R.id.topHeaderView));
        progressIndicator = LayoutProgressIndicatorBinding.bind(root.findViewById(R.id.progressIndicator));
        videoThumb = root.findViewById(R.id.videoThumb);
        defaultBannerAd = LayoutBannerAdBinding.bind(root.findViewById(R.id.default_banner_ad));
        btnSaveReverse = root.findViewById(R.id.btnSaveReverse);
        speed005x = root.findViewById(R.id.speed_005x);
        speed1x = root.findViewById(R.id.speed_1x);
        speed2x = root.findViewById(R.id.speed_2x);
        playVideo = root.findViewById(R.id.playVideo);
        btnVolume = root.findViewById(R.id.btnVolume);
        multiProgressView = LayoutProcessingBinding.bind(root.findViewById(R.id.multiProgressView));
        bannerContainerVideoReverse = root.findViewById(R.id.banner_container_video_reverse);
        tvStartVideoDuration = root.findViewById(R.id.tvStartVideoDuration);
        seekVideoPlay = root.findViewById(R.id.seekVideoPlay);
        tvEndVideoDuration = root.findViewById(R.id.tvEndVideoDuration);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoReverseBinding inflate(@NonNull LayoutInflater inflater) {
        // The new tree has no parent and is not attached, so the caller must show getRoot()
        // itself. The root's layout_ attributes are dropped because no parent was given.
        return new ActivityVideoReverseBinding(inflater.inflate(R.layout.activity_video_reverse, null, false));
    }
}
