/*
 * Receives results from the pickers and dialogs opened on the video-to-audio screen and applies
 * them to the activity, choosing the branch by callbackId. The untyped param is cast per branch: a
 * String array for the save path, a Long count of seconds for a picked time and a String for a
 * bitrate. A mismatched id and param therefore throws a ClassCastException. The time branches
 * update the label text and the range selector bounds. When the playhead falls outside the new
 * bound, they also update the player position and the seekbar, keeping the selector in seconds
 * while the player works in milliseconds.
 */
package com.dorledor.videocompressor.ui.tools

import com.google.android.gms.internal.ads.a_2
import com.dorledor.videocompressor.databinding.ActivityVideoToAudioBinding
import com.dorledor.videocompressor.utils.formatDuration

class VideoToAudioRangeCallback(
    private val activity: VideoToAudioActivity,
    private val callbackId: Int,
) : Function1<Any, Unit> {
    override fun invoke(param: Any) {
        when(callbackId){
            0 -> {
                //Start the conversion with the chosen file name
                val destinationPath = (param as Array<String>)[0]
                activity.startService(destinationPath)
            }
            1 -> {
                //End time picked
                val longValue = param as Long
                // Returns before any view is touched once the screen is closing.
                if (activity.isFinishing) {
                    return
                }
                //Set End Value on TextEnd
                (activity.binding as ActivityVideoToAudioBinding).endTimeText.text = formatDuration(longValue * 1000, false)
                a_2.m((activity.binding as ActivityVideoToAudioBinding).endTimeText, (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.endLabel)
                //CropView SetRightThumb
                (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.rangeSelector.setRange((activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.rangeSelector.minValue, longValue.toFloat())
                //Update MediaPlayer If Necessary
                val mediaPlayer = activity.mediaPlayer
                // Compares the playhead in seconds with the new end. With the player at 42000 ms
                // and an end of 30, 42.0 >= 30.0, so the player is paused and sent back to the
                // range start. An end of 50 leaves the player alone.
                if(mediaPlayer!=null && mediaPlayer.currentPosition()/1000f >= longValue.toFloat()){
                    //Pause the VideoMediaPlayer
                    if (mediaPlayer.isPlaying()) mediaPlayer.pause(null)
                    //Seek back to the start of the range
                    mediaPlayer.seekTo((activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.rangeSelector.minValue.toLong() * 1000)
                    (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.seekbar.currentValue =
                        (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.rangeSelector.minValue
                    (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.seekbar.refresh()
                    a_2.m((activity.binding as ActivityVideoToAudioBinding).startTimeText, (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.progressLabel)
                }
            }
            2 -> {
                //Bitrate selected
                val bitrate = param as String
                (activity.binding as ActivityVideoToAudioBinding).bitrateArrow.animate().rotation(0f).setDuration(
                    200
                ).start()  //180.0F->0.0F
                (activity.binding as ActivityVideoToAudioBinding).bitrateText.text = bitrate
            }
            else -> {
                //Start time picked
                val longValue = param as  Long
                if (activity.isFinishing) {
                    return
                }
                //Set Start Value on TextStart
                (activity.binding as ActivityVideoToAudioBinding).startTimeText.text = formatDuration(longValue * 1000,false)
                a_2.m((activity.binding as ActivityVideoToAudioBinding).startTimeText, (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.startLabel)
                //CropView SetLeftThumb
                (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.rangeSelector.setRange(longValue.toFloat(),(activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.rangeSelector.maxValue )
                //Update MediaPlayer If Necessary
                val mediaPlayer = activity.mediaPlayer
                // Here the player moves only when it sits at or before the new start. For example,
                // at 5000 ms with a start of 10, 5.0 <= 10.0, so it jumps to 10000 ms. A playhead
                // already past the start keeps playing and is not paused.
                if(mediaPlayer!=null && mediaPlayer.currentPosition()/1000f <= longValue.toFloat()){
                    //Seek to the new start
                    mediaPlayer.seekTo(longValue * 1000)
                    //Set Progress
                    (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.seekbar.currentValue =
                        longValue.toFloat()
                    (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.seekbar.refresh()
                    //Reposition the progress label
                    a_2.m((activity.binding as ActivityVideoToAudioBinding).startTimeText, (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.progressLabel)
                }
            }
        }
    }
}
