// Stand-in for ExoMedia 4.x (com.devbrackets.android.exomedia), whose API the app calls and no registry serves: the listener
// that VideoView calls once its video is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
