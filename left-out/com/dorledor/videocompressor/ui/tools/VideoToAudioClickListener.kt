/*
 * Handles taps on the video-to-audio screen, with one listener instance per control chosen by
 * actionId. Each branch reads shared state from the activity: its mediaPlayer, its binding cast to
 * ActivityVideoToAudioBinding, and the static selected video. A branch either acts at once or
 * opens a drop-down, save dialog or time picker. The result of that drop-down, dialog or picker
 * comes back through VideoToAudioRangeCallback with a matching callbackId. The time pickers get
 * the range selector's bounds as whole seconds and the video duration divided by 1000, so the
 * selector values are treated as seconds.
 */
package com.dorledor.videocompressor.ui.tools

import android.view.View
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.databinding.ActivityVideoToAudioBinding
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.ui.dropdown.DropDownMenu
import com.dorledor.videocompressor.ui.filepicker.FilePickerActivity
import com.dorledor.videocompressor.utils.data.Constants
import com.dorledor.videocompressor.utils.showToast

@Suppress("DEPRECATION")
class VideoToAudioClickListener(
    private val activity: VideoToAudioActivity,
    private val actionId: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // actionId 0 toggles playback, 1 closes the screen, 2 opens the bitrate menu and 3 starts
        // conversion. Id 4 picks the start time, and any other value picks the end time.
        when(actionId){
            0 -> {
                val mediaPlayer = activity.mediaPlayer
                mediaPlayer?.let{
                    // Does nothing when mediaPlayer is null; otherwise it flips between playing
                    // and paused based on the player's current state.
                    if(it.isPlaying()) it.pause(null) else it.play(null)
                }
            }
            1 -> {
                activity.finish()
            }
            2 -> {
                //Bitrate drop-down menu
                DropDownMenu(activity, 3, null, VideoToAudioRangeCallback(
                    activity,
                    2
                )).apply {
                    showAsDropDown((activity.binding as ActivityVideoToAudioBinding).bitrateLayout)
                    DialogManager.dimBehind(contentView)
                    (activity.binding as ActivityVideoToAudioBinding).bitrateArrow.animate().rotation(180f).setDuration(200).start()
                    // Callback id 2 writes the chosen bitrate text and turns the arrow back from
                    // 180 to 0 degrees; the dismiss listener is given the same id.
                    this.setOnDismissListener(ToolsDismissListener(activity,2))
                }
            }
            3 -> {
                // Playback is paused before the range check, so the preview stops whether the
                // toast or the save dialog follows.
                activity.mediaPlayer?.pause(null)
                val rangeSelector =(activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.rangeSelector
                // On a short range the toast text is formatted from the trim label and the number
                // 1.
                if (Constants.isRangeTooShort(rangeSelector)) {
                    val string = activity.getString(
                        R.string.moreThanMinute,
                        activity.getString(R.string.trim),
                        1
                    )
                    activity.showToast(string)
                } else {
                    // isConverting stays true, so the error toast below shows, when the activity
                    // is finishing or no file is selected. It is cleared only once the save dialog
                    // is opened.
                    var isConverting = true
                    val length =activity.isFinishing
                    if (!length) {
                        if (FilePickerActivity.selectedFiles.isNotEmpty()) {  //SELECTED FILE
                            isConverting = false
                            // The save dialog gets a one-item list and the extension "mp3". The
                            // chosen path comes back to callback id 0, which passes the first
                            // array element to activity.startService.
                            val selectedVideos = listOf(VideoToAudioActivity.selectedVideo())
                            val pickedDir = VideoToAudioRangeCallback(activity,0)
                            DialogManager.showSaveDialog(activity, selectedVideos, "mp3", pickedDir, null)
                        }
                    }
                    if (isConverting) {
                        val string = activity.getString(R.string.somethingWrong)
                        activity.showToast(string)
                    }
                }
            }
            4 -> {
                //Started Trimming RangeBar
                val startTrimRange = Pair((activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.rangeSelector.minValue.toLong(),
                    (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.rangeSelector.maxValue.toLong())
                // Callback id 3 falls into the start-time branch of VideoToAudioRangeCallback. The
                // maximum is the duration in whole seconds, e.g. a 90500 ms video gives 90 because
                // Long division drops the remainder.
                DialogManager.showTimePicker(activity,startTrimRange,VideoToAudioActivity.selectedVideo().duration / 1000,true,VideoToAudioRangeCallback(activity,3))
            }
            else -> {
                //Ended Trimming RangeBar
                val endTrimRange = Pair((activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.rangeSelector.minValue.toLong(),
                    (activity.binding as ActivityVideoToAudioBinding).trimLayoutBinding.rangeSelector.maxValue.toLong())
                // Same picker call as the start picker except for false and callback id 1, whose
                // handler moves the selector's right bound.
                DialogManager.showTimePicker(activity,endTrimRange,VideoToAudioActivity.selectedVideo().duration / 1000,false,VideoToAudioRangeCallback(activity,1))
            }
        }
    }
}
