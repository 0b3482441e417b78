/*
 * Applies picks from the trim screen's dialogs to VideoTrimActivity, branching on callbackId and
 * casting the untyped param per branch. Id 0 takes the save path and starts the service, id 1 sets
 * the end time, and any other id sets the start time. Picked times are seconds and are shown
 * through formatDuration after conversion to milliseconds. Each time branch moves one bound of the
 * range selector. It then resyncs the player and seekbar only when the playhead falls outside the
 * new bound.
 */
package com.dorledor.videocompressor.ui.tools

import com.google.android.gms.internal.ads.a_2
import com.dorledor.videocompressor.databinding.ActivityVideoTrimBinding
import com.dorledor.videocompressor.utils.formatDuration

class VideoTrimRangeCallback(
    private val activity: VideoTrimActivity,
    private val callbackId: Int,
) : Function1<Any, Unit> {
    override fun invoke(param: Any) {
        when(callbackId){
            0 -> {
                //Start trimming with the chosen file name
                val destinationPath = (param as Array<String>)[0]
                activity.startService(destinationPath)
            }
            1 -> {
                //End time picked
                val longValue = param as Long
                // Returns before any view is touched once the activity is finishing.
                if (activity.isFinishing) {
                    return
                }
                //Set End Value on TextEnd
                (activity.binding as ActivityVideoTrimBinding).endTimeText.text = formatDuration(longValue * 1000, false)
                a_2.m((activity.binding as ActivityVideoTrimBinding).endTimeText, (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.endLabel)
                //CropView SetRightThumb
                (activity.binding  as ActivityVideoTrimBinding).trimLayoutBinding.rangeSelector.setRange((activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.rangeSelector.minValue, longValue.toFloat())
                //Update MediaPlayer If Necessary
                val mediaPlayer = activity.mediaPlayer
                // The player is pulled back only when its position in seconds reaches or passes
                // the new end, e.g. 42000 ms against an end of 30.
                if(mediaPlayer!=null && mediaPlayer.currentPosition()/1000f >= longValue.toFloat()){
                    // Read once so the seek and the seekbar use the same start value.
                    val minValue = (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.rangeSelector.minValue
                    //Pause the VideoMediaPlayer
                    if (mediaPlayer.isPlaying()) mediaPlayer.pause(null)
                    //Seek back to the start of the range
                    mediaPlayer.seekTo(minValue.toLong() * 1000)
                    (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.seekbar.currentValue = minValue
                    (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.seekbar.refresh()
                    a_2.m((activity.binding as ActivityVideoTrimBinding).startTimeText, (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.progressLabel)
                }
            }
            else -> {
                //Start time picked
                val longValue = param as  Long
                if (activity.isFinishing) {
                    return
                }
                //Set Start Value on TextStart
                (activity.binding as ActivityVideoTrimBinding).startTimeText.text = formatDuration(longValue * 1000,false)
                a_2.m((activity.binding as ActivityVideoTrimBinding).startTimeText, (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.startLabel)
                //CropView SetLeftThumb
                (activity.binding  as ActivityVideoTrimBinding).trimLayoutBinding.rangeSelector.setRange(longValue.toFloat(),(activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.rangeSelector.maxValue )
                //Update MediaPlayer If Necessary
                val mediaPlayer = activity.mediaPlayer
                // Moves only a playhead at or before the new start. A playhead already inside the
                // range stays where it is and is not paused.
                if(mediaPlayer!=null && mediaPlayer.currentPosition()/1000f <= longValue.toFloat()){
                    // Seek to the new start
                    mediaPlayer.seekTo(longValue * 1000)
                    //Set Progress
                    (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.seekbar.currentValue =
                        longValue.toFloat()
                    (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.seekbar.refresh()
                    a_2.m((activity.binding as ActivityVideoTrimBinding).startTimeText, (activity.binding as ActivityVideoTrimBinding).trimLayoutBinding.progressLabel)
                }
            }
        }
    }
}
