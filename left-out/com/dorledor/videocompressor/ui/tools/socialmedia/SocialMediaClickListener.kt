/*
 * Handles clicks for both social media screens, choosing the behaviour from the action code given
 * at construction. The activity is stored as BaseActivity and cast to the screen that owns each
 * action. A code paired with the wrong activity throws ClassCastException. Compress-screen actions
 * read the play button, the keep aspect checkbox and the trim range selector through that
 * activity's binding.
 */
package com.dorledor.videocompressor.ui.tools.socialmedia

import android.view.View
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.base.BaseActivity
import com.dorledor.videocompressor.databinding.ActivitySocialMediaCompressBinding
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.ui.filepicker.FilePickerActivity
import com.dorledor.videocompressor.utils.data.Constants
import com.dorledor.videocompressor.utils.showMessage

class SocialMediaClickListener(
    private val activity: BaseActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            BACK_ACTION -> {
                (activity as SocialMediaSelectActivity).finishWithAds()
            }

            COMPRESS_BACK_ACTION -> {
                (activity as SocialMediaCompressActivity).finishWithAds()
            }

            SAVE_ACTION -> {
                activity as SocialMediaCompressActivity
                // Playback is paused before either the message or the save path.
                activity.player?.pause((activity.binding!! as ActivitySocialMediaCompressBinding).playButton)
                // Saving is blocked only when keep aspect is off and the range check fails.
                // Otherwise InitListenerCallback starts the save path directly.
                if (!(activity.binding!! as ActivitySocialMediaCompressBinding).keepAspectCheckBox.isChecked
                    && Constants.isInvalidRange((activity.binding!! as ActivitySocialMediaCompressBinding).trimLayout.rangeSelector)
                ) {
                    activity.showMessage(
                        activity.getString(
                            R.string.story,
                            activity.getString(R.string.keep_aspect),
                            1
                        )
                    )
                } else {
                    InitListenerCallback(activity).onAdsComplete()
                }
            }

            SELECT_RANGE_ACTION -> {
                activity as SocialMediaCompressActivity
                // The selector bounds are in seconds, so the duration is divided by 1000 to match
                // them.
                DialogManager.showRangeDialog(
                    activity,
                    (activity.binding!! as ActivitySocialMediaCompressBinding)
                        .trimLayout.rangeSelector.minValue.toLong() to (activity.binding!! as ActivitySocialMediaCompressBinding)
                        .trimLayout.rangeSelector.maxValue.toLong(),
                    activity.durationMs / 1000,
                    false,
                    FeatureSelectListener(activity, 2)
                )
            }

            CHANGE_ASPECT_ACTION -> {
                // With no selected file, this click does nothing.
                if (FilePickerActivity.selectedFiles.isNotEmpty()) {
                    activity as SocialMediaCompressActivity
                    // This is the same dialog as range selection, but with the flag set to true
                    // and listener code 3 instead of 2.
                    DialogManager.showRangeDialog(
                        activity,
                        (activity.binding!! as ActivitySocialMediaCompressBinding)
                            .trimLayout.rangeSelector.minValue.toLong() to (activity.binding!! as ActivitySocialMediaCompressBinding)
                            .trimLayout.rangeSelector.maxValue.toLong(),
                        activity.durationMs / 1000,
                        true,
                        FeatureSelectListener(activity, 3)
                    )
                }
            }

            PLAY_BUTTON_ACTION -> {
                activity as SocialMediaCompressActivity
                // With a null player, nothing happens: the comparison is false and the else
                // branch's safe call is skipped.
                if (activity.player?.isPlaying() == true) {
                    activity.player?.pause((activity.binding!! as ActivitySocialMediaCompressBinding).playButton)
                } else {
                    activity.player?.play((activity.binding!! as ActivitySocialMediaCompressBinding).playButton)
                }
            }
        }
    }

    /**
     * Each code must stay distinct, because the when runs the first branch that matches.
     */
    companion object {
        const val CHANGE_ASPECT_ACTION = 0
        const val SELECT_RANGE_ACTION = 1
        const val COMPRESS_BACK_ACTION = 2
        const val SAVE_ACTION = 3
        const val PLAY_BUTTON_ACTION = 4
        const val BACK_ACTION = 5
    }

}
