// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which no registry serves: the listener
// that VideoView calls once its video is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
