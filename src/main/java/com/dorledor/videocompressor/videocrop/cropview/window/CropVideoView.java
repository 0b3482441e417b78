/*
 * Shows a video in a PlayerView with a CropView, both inflated from view_crop, and converts the
 * crop window into a pixel rectangle of the video. The constructor reads and checks the guideline
 * and aspect-ratio attributes and copies them into the CropView. Callers set videoWidth,
 * videoHeight and videoRotation before layout. onSizeChanged then shrinks the view to the video's
 * displayed shape and gives the CropView its bounds. getCropRect scales the crop edges back to
 * video pixels.
 */
package com.dorledor.videocompressor.videocrop.cropview.window;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.dorledor.videocompressor.R;

import kotlin.jvm.internal.Intrinsics;

public final class CropVideoView extends FrameLayout {

    /**
     * Frame size as stored, before rotation: with rotation 90 or 270, getCropRect maps videoWidth
     * along the view's height. If both stay 0, the ratios in onSizeChanged become NaN and cast to
     * 0.
     */
    public int videoHeight;

    public int videoWidth;

    /**
     * Degrees; only 90 and 270 swap axes, so 180 takes the unrotated path.
     */
    public int videoRotation;

    public PlayerView playerView;

    public CropView cropView;

    public int guideline;

    public boolean fixedAspectRatio;

    public int aspectRatioX;

    public int aspectRatioY;

    public CropVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        guideline = 1;
        aspectRatioX = 1;
        aspectRatioY = 1;

        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.CropVideoView, 0, 0);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr\u2026able.CropVideoView, 0, 0)");
        try {
            // The indices are positions in R.styleable.CropVideoView, so they must follow its
            // declared attribute order.
            this.guideline = obtainStyledAttributes.getInteger(3, 1);
            this.fixedAspectRatio = obtainStyledAttributes.getBoolean(2, false);
            this.aspectRatioX = obtainStyledAttributes.getInteger(0, 1);
            this.aspectRatioY = obtainStyledAttributes.getInteger(1, 1);
        } finally {
            obtainStyledAttributes.recycle();
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_crop, this, true);
        playerView = inflate.findViewById(R.id.playerView);
        cropView = inflate.findViewById(R.id.cropView);
        CropView cropView = this.cropView;
        Intrinsics.checkNotNull(cropView);
        int guideline = this.guideline;
        boolean fixedAspectRatio = this.fixedAspectRatio;
        int aspectRatioX = this.aspectRatioX;
        int aspectRatioY = this.aspectRatioY;
        // A guideline outside 0 to 2 or a non-positive ratio makes construction fail with
        // IllegalArgumentException.
        if (guideline < 0 || guideline > 2) {
            throw new IllegalArgumentException("Guideline value must be set between 0 and 2. See documentation.");
        }
        cropView.guidelines = guideline;
        cropView.fixAspectRatio = fixedAspectRatio;
        if (!(aspectRatioX > 0)) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.".toString());
        }
        cropView.aspectRatioX = aspectRatioX;
        float ratioX = (float) aspectRatioX;
        cropView.targetAspectRatio = ratioX / cropView.aspectRatioY;
        if (!(aspectRatioY > 0)) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.".toString());
        }
        cropView.aspectRatioY = aspectRatioY;
        cropView.targetAspectRatio = ratioX / ((float) aspectRatioY);
    }

    /**
     * Unlike the constructor, this goes through CropView's setters instead of writing its fields
     * directly.
     */
    public final void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        CropView cropView = this.cropView;
        Intrinsics.checkNotNull(cropView);
        cropView.setAspectRatioX(this.aspectRatioX);
        cropView.setAspectRatioY(aspectRatioY);
    }

    // Maps the crop window from view coordinates to video pixels; right/bottom end up holding width/height.
    public final Rect getCropRect() {
        // Edges come from the static Edge members, not from this instance's cropView, so every
        // CropVideoView reads the same values.
        float leftEdge = Edge.LEFT.getCoordinate();
        float topEdge = Edge.TOP.getCoordinate();
        float rightEdge = Edge.RIGHT.getCoordinate();
        float bottomEdge = Edge.BOTTOM.getCoordinate();
        Rect rect = new Rect();
        int rotation = this.videoRotation;
        if (rotation == 90 || rotation == 270) {
            if (rotation == 90) {
                // At 90 the view's vertical axis runs backwards along the stored width, so
                // bottomEdge gives the smaller x bound.
                rect.left = this.videoWidth - ((int) ((((float) this.videoWidth) * bottomEdge) / ((float) getHeight())));
                rect.right = this.videoWidth - ((int) ((((float) this.videoWidth) * topEdge) / ((float) getHeight())));
                rect.top = (int) ((((float) this.videoHeight) * leftEdge) / ((float) getWidth()));
                rect.bottom = (int) ((((float) this.videoHeight) * rightEdge) / ((float) getWidth()));
            } else {
                rect.left = (int) ((((float) this.videoWidth) * topEdge) / ((float) getHeight()));
                rect.right = (int) ((((float) this.videoWidth) * bottomEdge) / ((float) getHeight()));
                rect.top = this.videoHeight - ((int) ((((float) this.videoHeight) * rightEdge) / ((float) getWidth())));
                rect.bottom = this.videoHeight - ((int) ((((float) this.videoHeight) * leftEdge) / ((float) getWidth())));
            }
            // ffmpeg turns the frame upright before cropping, so the crop is on the upright frame
            // (videoHeight wide, videoWidth high): the spans swap, and the corner comes from the same edges.
            int left = rect.left;
            int right = rect.right;
            int bottom = rect.bottom;
            int top = rect.top;
            // Example: take rotation 90, a stored 1920x1080 frame in a 1080x1920 view, and edges
            // left 0, top 0, right 540, bottom 960. The code above gives left 960, right 1920, top
            // 0, bottom 540. These lines turn that into x 0, y 0, width 540, height 960.
            rect.left = rotation == 90 ? top : this.videoHeight - bottom;
            rect.top = rotation == 90 ? this.videoWidth - right : left;
            rect.right = bottom - top;
            rect.bottom = right - left;
        } else {
            // Example: a 1920x1080 video in a 1080x608 view with edges 108, 0, 972, 608 gives left
            // 192, top 0, width 1728-192 = 1536 and height 1080.
            rect.left = (int) ((((float) this.videoWidth) * leftEdge) / ((float) getWidth()));
            rect.right = (int) ((((float) this.videoWidth) * rightEdge) / ((float) getWidth()));
            rect.top = (int) ((((float) this.videoHeight) * topEdge) / ((float) getHeight()));
            int height = (int) ((((float) this.videoHeight) * bottomEdge) / ((float) getHeight()));
            rect.right -= rect.left;
            rect.bottom = height - rect.top;
        }
        return rect;
    }


    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PlayerView playerView = this.playerView;
        Intrinsics.checkNotNull(playerView);
        playerView.setPlayer(null);
    }


    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Fits the video's displayed shape inside the given size, with the stored sides swapped
        // when rotated. Example: 1920x1080 at rotation 0 in a 1080x1920 view keeps width 1080 and
        // gets height 1080*1080/1920 = 607. Called again with that size, it gives the same result,
        // so the relayout from setLayoutParams settles.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int rotation = this.videoRotation;
        if (rotation == 90 || rotation == 270) {
            int videoWidth = this.videoWidth;
            int videoHeight = this.videoHeight;
            if (videoWidth >= videoHeight) {
                layoutParams.width = (int) (((((float) videoHeight) * 1.0f) / ((float) videoWidth)) * ((float) height));
                layoutParams.height = height;
            } else {
                layoutParams.width = width;
                layoutParams.height = (int) (((((float) videoWidth) * 1.0f) / ((float) videoHeight)) * ((float) width));
            }
        } else {
            int videoWidth = this.videoWidth;
            int videoHeight = this.videoHeight;
            if (videoWidth >= videoHeight) {
                layoutParams.width = width;
                layoutParams.height = (int) (((((float) videoHeight) * 1.0f) / ((float) videoWidth)) * ((float) width));
            } else {
                layoutParams.width = (int) (((((float) videoWidth) * 1.0f) / ((float) videoHeight)) * ((float) height));
                layoutParams.height = height;
            }
        }
        setLayoutParams(layoutParams);
        Rect rect = new Rect(0, 0, layoutParams.width, layoutParams.height);
        CropView cropView = this.cropView;
        Intrinsics.checkNotNull(cropView);
        cropView.setBitmapRect(rect);
        // When the CropView is initialized, initCropWindow gets the new bounds and the view
        // redraws; otherwise only setBitmapRect runs.
        if (cropView.initialized) {
            cropView.initCropWindow(cropView.bitmapRect);
            cropView.invalidate();
        }
    }

    public final void setPlayer(ExoPlayer player) {
        PlayerView playerView = this.playerView;
        Intrinsics.checkNotNull(playerView);
        playerView.setPlayer(player);
        CropView cropView = this.cropView;
        Intrinsics.checkNotNull(cropView);
        // Supplying a player also re-runs initCropWindow on the current bounds once the CropView
        // is initialized.
        if (cropView.initialized) {
            cropView.initCropWindow(cropView.bitmapRect);
            cropView.invalidate();
        }
    }

    /**
     * Only CropView's setting changes; this view's fixedAspectRatio keeps the attribute value.
     */
    public final void setFixedAspectRatio(boolean fixedAspectRatio) {
        CropView cropView = this.cropView;
        Intrinsics.checkNotNull(cropView);
        cropView.setFixedAspectRatio(fixedAspectRatio);
    }
}
