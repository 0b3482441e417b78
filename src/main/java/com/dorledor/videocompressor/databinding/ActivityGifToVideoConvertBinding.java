/*
 * Inflates the GIF to video layout and looks each view up once, so the screen reads fields instead
 * of searching the tree again. The header, banner and progress panel are included layouts, and
 * each is wrapped by its own binding's bind() on the view with that id. The other fields are plain
 * views.
 */
package com.dorledor.videocompressor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dorledor.videocompressor.R;

/** The GIF to video screen (activity_gif_to_video_convert). */
public final class ActivityGifToVideoConvertBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final LayoutTopHeaderBinding topHeaderView;
    @NonNull
    public final ImageView gifImage;
    @NonNull
    public final LayoutBannerAdBinding defaultBannerAd;
    @NonNull
    public final Spinner spinnerFormat;
    @NonNull
    public final View btnGifToVideo;
    @NonNull
    public final LayoutProcessingBinding multiProgressView;
    @NonNull
    public final LinearLayout bannerContainerGifToVideo;

    /**
     * Private, so instances come only from inflate(). findViewById searches the whole tree under
     * root, so ids inside the included layouts are found from here too.
     */
    private ActivityGifToVideoConvertBinding(@NonNull View root) {
        rootView = root;
        topHeaderView = LayoutTopHeaderBinding.bind(root.findViewById(R.id.topHeaderView));
        gifImage = root.findViewById(R.id.gifImage);
        defaultBannerAd = LayoutBannerAdBinding.bind(root.findViewById(R.id.default_banner_ad));
        spinnerFormat = root.findViewById(R.id.spinnerFormat);
        btnGifToVideo = root.findViewById(R.id.btnGifToVideo);
        multiProgressView = LayoutProcessingBinding.bind(root.findViewById(R.id.multiProgressView));
        bannerContainerGifToVideo = root.findViewById(R.id.banner_container_gif_to_video);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGifToVideoConvertBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the tree is attached nowhere and the
        // caller must put getRoot() on screen, for example with setContentView. With a null parent
        // the root element's layout_ attributes are not applied.
        return new ActivityGifToVideoConvertBinding(inflater.inflate(R.layout.activity_gif_to_video_convert, null, false));
    }
}
