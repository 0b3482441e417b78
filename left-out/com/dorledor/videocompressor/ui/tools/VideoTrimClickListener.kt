/*
 * Handles taps on the trim screen, with one listener per control chosen by actionId. It works on
 * VideoTrimActivity's mediaPlayer, its binding cast to ActivityVideoTrimBinding, and the static
 * selected video. Taps that need a value open a time picker, and the pick comes back through
 * VideoTrimRangeCallback. The process button validates the selected range and then hands off to
 * InitListenerAction.
 */
package com.dorledor.videocompressor.ui.tools

import android.view.View
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.databinding.ActivityVideoTrimBinding
import com.dorledor.videocompressor.model.predefine.PROCESS
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.utils.data.Constants
import com.dorledor.videocompressor.utils.showToast

@Suppress("DEPRECATION")
class VideoTrimClickListener(
    private val activity: VideoTrimActivity,
    private val actionId: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // actionId 0 goes back, 1 toggles playback, 2 validates and starts processing, and 3 picks
        // the start time. Any other value picks the end time.
        when(actionId){
            0 -> {
                activity.handleBack()
            }
            1 -> {
                val mediaPlayer = activity.mediaPlayer
                mediaPlayer?.let{
                    if(it.isPlaying()) it.pause(null) else it.play(null)
                }
            }
            2 -> {
                activity.mediaPlayer?.pause(null)
                // The 60 second cap applies only when activity.process is VIDEO_TO_GIF. For
                // example, a range of 10 to 75 spans 65 and is refused, while a span of exactly 60
                // passes.
                if (activity.process == PROCESS.VIDEO_TO_GIF && (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.rangeSelector.maxValue - (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.rangeSelector.minValue > 60f) {
                    val string = activity.getString(
                        R.string.moreThanMinute,
                        activity.getString(R.string.createGif),
                        60
                    )
                    activity.showToast(string)
                }else{
                    val rangeSelector =(activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.rangeSelector
                    // This check runs for every process, including a GIF range that passed the cap
                    // above.
                    if (Constants.isRangeTooShort(rangeSelector)) {
                        val string = activity.getString(
                            R.string.moreThanMinute,
                            activity.getString(R.string.trim),
                            1
                        )
                        activity.showToast(string)

                    } else {
                        // Reached only after both range checks pass.
                        InitListenerAction(activity).onComplete()
                    }
                }
            }
            3 -> {
                //Started Trimming RangeBar
                val startTrimRange = Pair((activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.rangeSelector.minValue.toLong(),
                    (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.rangeSelector.maxValue.toLong())
                // Callback id 2 lands in VideoTrimRangeCallback's else branch, which sets the
                // start. The maximum passed is the duration in whole seconds.
                DialogManager.showTimePicker(activity,startTrimRange, VideoTrimActivity.selectedVideo().duration / 1000,true,VideoTrimRangeCallback(activity,2))
            }
            else -> {
                //Ended Trimming RangeBar
                val endTrimRange = Pair((activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.rangeSelector.minValue.toLong(),
                    (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.rangeSelector.maxValue.toLong())
                // Callback id 1 is the branch that sets the end bound.
                DialogManager.showTimePicker(activity,endTrimRange, VideoTrimActivity.selectedVideo().duration / 1000,false,VideoTrimRangeCallback(activity,1))
            }
        }
    }
}
