// Stand-in for ExoMedia (com.devbrackets.android.exomedia), which no registry serves: the listener
// that VideoView calls when its video has played to the end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
