/*
 * Routes clicks on the video crop screen to one of five actions, picked by the variant passed at
 * construction, so one class can serve several buttons. Variant 0 pauses playback and then either
 * warns that the selected range is too short or continues through
 * VideoCropActivityInitListener1_1. Variant 1 toggles play and pause. Variants 2 and 3 open a time
 * dialog seeded with the range selector's current bounds, and a CropRangeCallback of the same
 * variant handles the answer. Any other variant goes back. Every branch casts the activity's
 * binding to ActivityVideoCropBinding.
 */
package com.dorledor.videocompressor.ui.tools

import android.view.View
import com.dorledor.videocompressor.databinding.ActivityVideoCropBinding
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.utils.data.Constants
import com.dorledor.videocompressor.utils.showToast

public class CropClickListener(private val activity: VideoCropActivity, private val variant: Int) : View.OnClickListener {
    public override fun onClick(v: View) {
        when (variant) {
            0 -> {
                // The player can be null, so pausing is skipped instead of failing. The range
                // check below still runs either way.
                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer!!.pause((activity.binding as ActivityVideoCropBinding).playButton)
                }
                // The check runs after the pause, so playback stops whether or not the crop goes
                // ahead.
                if (Constants.isRangeTooShort((activity.binding as ActivityVideoCropBinding).trimLayoutBinding.rangeSelector)) {
                    val str: String = activity.getString(2131952069, activity.getString(2131952015), 1)
                    activity.showToast(str)
                } else {
                    VideoCropActivityInitListener1_1(activity).proceed()
                }
            }
            1 -> {
                if (activity.mediaPlayer != null) {
                    if ((activity.mediaPlayer!!.isPlaying())) {
                        activity.mediaPlayer!!.pause((activity.binding as ActivityVideoCropBinding).playButton)
                    } else {
                        activity.mediaPlayer!!.play((activity.binding as ActivityVideoCropBinding).playButton)
                    }
                }
            }
            2 -> {
                // The selector's float bounds are truncated to whole numbers, so 12.7 becomes 12.
                // The callback later multiplies its value by 1000, so these act as seconds.
                val range: Pair<Long, Long> = Pair((activity.binding as ActivityVideoCropBinding).trimLayoutBinding.rangeSelector.getMinValue().toLong(), (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.rangeSelector.getMaxValue().toLong())
                // Integer division drops the remainder, so a duration of 95500 gives a dialog
                // limit of 95.
                val length: Long = VideoCropActivity.selectedVideo().duration / 1000
                val callback: (Any?) -> Unit = CropRangeCallback(
                    activity,
                    2
                )
                // Passing true pairs with callback variant 2, which moves the start of the range.
                // Variant 3 below passes false, and its callback moves the end.
                DialogManager.showTimeDialog(activity, range, length, true, callback)
            }
            3 -> {
                val range: Pair<Long, Long> = Pair((activity.binding as ActivityVideoCropBinding).trimLayoutBinding.rangeSelector.getMinValue().toLong(), (activity.binding as ActivityVideoCropBinding).trimLayoutBinding.rangeSelector.getMaxValue().toLong())
                val length: Long = VideoCropActivity.selectedVideo().duration / 1000
                val callback: (Any?) -> Unit = CropRangeCallback(
                    activity,
                    3
                )
                DialogManager.showTimeDialog(activity, range, length, false, callback)
            }
            else -> {
                // Any variant other than 0 to 3 lands here, including out-of-range values.
                activity.handleBack()
            }
        }
    }
}
