// Stand-in for ExoMedia's VideoView (com.devbrackets.android.exomedia): the app calls its 4.x API
// (setVideoURI, a public stopPlayback), which no registry serves; the served 5.0 has neither. It is
// a small video view over ExoPlayer 2.19.1 with the members that the app calls. The player is
// made when a video is set and released when the view leaves its window.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

public class VideoView extends RelativeLayout implements Player.Listener {
    private final TextureView surface;
    private ExoPlayer player;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private boolean prepared;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new TextureView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads and prepares the video; a null uri leaves the view without one. */
    public void setVideoURI(Uri uri) {
        if (uri == null) {
            if (player != null) player.clearMediaItems();
            return;
        }
        if (player == null) {
            player = new ExoPlayer.Builder(getContext()).build();
            player.setVideoTextureView(surface);
            player.addListener(this);
        }
        prepared = false;
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY && !prepared) {
            prepared = true;
            if (preparedListener != null) preparedListener.onPrepared();
        } else if (state == Player.STATE_ENDED && completionListener != null) {
            completionListener.onCompletion();
        }
    }

    public void start() {
        if (player != null) player.play();
    }

    public void pause(boolean transientFocusLoss) {
        if (player != null) player.pause();
    }

    public void seekTo(long milliSeconds) {
        if (player != null) player.seekTo(milliSeconds);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** The video's length in ms; 0 until it is known. */
    public long getDuration() {
        return player == null || player.getDuration() == C.TIME_UNSET ? 0 : player.getDuration();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public float getVolume() {
        return player == null ? 1f : player.getVolume();
    }

    /** Plays at the given speed (1 is normal); false when no video is set. */
    public boolean setPlaybackSpeed(float speed) {
        if (player == null) return false;
        player.setPlaybackSpeed(speed);
        return true;
    }

    /** Stops playback; a later setVideoURI loads a video again. */
    public void stopPlayback(boolean clearSurface) {
        if (player != null) player.stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
