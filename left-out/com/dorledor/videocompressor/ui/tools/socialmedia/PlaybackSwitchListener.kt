/*
 * Plays or pauses the compress screen's player when the user flips a toggle. After a pause, if
 * playback sits before the trim start, it moves back to the start.
 */
package com.dorledor.videocompressor.ui.tools.socialmedia

import android.widget.CompoundButton
import com.dorledor.videocompressor.databinding.ActivitySocialMediaCompressBinding

class PlaybackSwitchListener(private val activity: SocialMediaCompressActivity) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // isPressed screens out setChecked calls made in code, so only user toggles drive
        // playback.
        if (!buttonView.isPressed) return
        activity.apply {
            if (player == null) return
            if (isChecked) play() else {
                pause()
                val startPosition =
                    (binding!! as ActivitySocialMediaCompressBinding).trimLayout.rangeSelector.minValue * 1000
                if (player!!.currentPosition < startPosition) {
                    seekToStart()
                }
            }
        }
    }
}
