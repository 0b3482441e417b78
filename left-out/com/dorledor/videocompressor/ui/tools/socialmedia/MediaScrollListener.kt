/*
 * Maps the options scroll view's horizontal offset to a playback position. It seeks the player
 * there only while the user is seeking, and writes that position into the end time label on every
 * accepted scroll.
 */
package com.dorledor.videocompressor.ui.tools.socialmedia

import android.view.View
import com.dorledor.videocompressor.databinding.ActivitySocialMediaCompressBinding
import com.dorledor.videocompressor.ui.filepicker.FilePickerActivity
import com.dorledor.videocompressor.utils.formatTime

class MediaScrollListener(
    private val activity: SocialMediaCompressActivity,
) : View.OnScrollChangeListener {

    override fun onScrollChange(
        view: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
    ) {
        if (FilePickerActivity.selectedFiles.isEmpty()) return
        activity.apply {
            if (player == null) return
            // A zero scale would make the division below fail, so the update is skipped.
            if (scale.value.toInt() == 0) return
            val currentPosition =
                scrollX * durationMs / scale.value.toInt()
            if (scrollX != oldScrollX && userSeeking) {
                player!!.seekTo(currentPosition)
            }
            (binding!! as ActivitySocialMediaCompressBinding).endTimeText
                .text = formatTime(currentPosition, false)
        }
    }

}
