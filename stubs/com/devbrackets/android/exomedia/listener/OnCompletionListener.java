// Stand-in for ExoMedia 4.x (com.devbrackets.android.exomedia), whose API the app calls and no registry serves: the listener
// that VideoView calls when its video has played to the end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
