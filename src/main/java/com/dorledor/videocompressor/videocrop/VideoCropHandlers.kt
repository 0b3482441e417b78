package com.dorledor.videocompressor.videocrop

import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.arthenica.mobileffmpeg.Config
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.FileShareHelper
import com.dorledor.videocompressor.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.dorledor.videocompressor.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
import com.dorledor.videocompressor.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener
import media.MediaUtils
import permissions.PermissionHelper
import java.io.File

// The crop screen's handlers. They work as the same parts of the trim screen (ActVideoTrimmer) do.

/** After the all-files access screen: opens it again while access is still missing (Android 11 on). */
class ResultCallback(private val activity: VideoCropActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            PermissionHelper.openManageStorageSettings(activity)
        }
    }
}

/** The "no video stream" dialog's button: closes it and the screen, which has nothing to crop. */
class DismissListener(private val dialog: Dialog, private val activity: VideoCropActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        activity.finish()
    }
}

/** Where a range thumb was let go: the new range; the player moves only when the start moved. */
class RangeFinalListener(private val activity: VideoCropActivity) : OnRangeSeekbarFinalValueListener {
    override fun finalValue(minValue: Number, maxValue: Number) {
        val start = minValue.toLong()
        val end = maxValue.toLong()
        if (activity.startSeconds != start) {
            VideoCropActivity.seekPlayerTo(activity, start)
            activity.seekbar!!.visibility = View.INVISIBLE
        }
        activity.startSeconds = start
        activity.endSeconds = end
        showRange(activity, start, end)
    }
}

/** While a range thumb moves: the playhead bar shows and the labels follow. */
class RangeChangeListener(private val activity: VideoCropActivity) : OnRangeSeekbarChangeListener {
    override fun valueChanged(minValue: Number, maxValue: Number) {
        activity.seekbar!!.visibility = View.VISIBLE
        showRange(activity, minValue.toLong(), maxValue.toLong())
    }
}

private fun showRange(activity: VideoCropActivity, start: Long, end: Long) {
    activity.startDurationText!!.text = MediaUtils.formatDisplayTime(start)
    activity.endDurationText!!.text = MediaUtils.formatDisplayTime(end)
}

/** The playhead bar let go: seeks inside the range; outside it the bar snaps back to the range's end. */
class SeekFinalListener(private val activity: VideoCropActivity) : OnSeekbarFinalValueListener {
    override fun valueChanged(value: Number?) {
        val position = value!!.toLong()
        val seekbar = activity.seekbar!!
        if (position < activity.endSeconds && position > activity.startSeconds) {
            VideoCropActivity.seekPlayerTo(activity, position)
        } else if (position > activity.endSeconds) {
            seekbar.startValue = activity.endSeconds
            seekbar.apply()
        } else if (position < activity.startSeconds) {
            seekbar.startValue = activity.startSeconds
            seekbar.apply()
            if (activity.videoPlayer?.isPlaying() == true) {
                VideoCropActivity.seekPlayerTo(activity, activity.startSeconds)
            }
        }
    }
}

/** Shows the progress panel (posted once at once and once 100 ms later, as the other tools do). */
class ShowProgressOverlayRunnable(private val activity: VideoCropActivity) : Runnable {
    override fun run() {
        activity.layout_view_crop_progress!!.visibility = View.VISIBLE
    }
}

class DelayedOverlayRunnable(private val activity: VideoCropActivity) : Runnable {
    override fun run() {
        activity.layout_view_crop_progress!!.visibility = View.VISIBLE
    }
}

class ProgressUpdateRunnable(private val activity: VideoCropActivity, private val percent: Int) : Runnable {
    override fun run() {
        activity.progressBar?.progress = percent
        activity.processedCounterText?.text = "$percent%"
    }
}

/**
 * The input's path resolved: asks the output's name (in the input's folder), and with a valid one
 * builds the job and goes on to bind the service (launch mode 1).
 */
class LoadPathRunnable(private val path: String?, private val activity: VideoCropActivity) : Runnable {
    override fun run() {
        val input = path ?: activity.inputPath!!
        val name = MediaUtils.getFileName(activity, Uri.parse(input))
        activity.compressionNameText?.text = name
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_save_filename_type, null as ViewGroup?)
        val dialog = Dialog(activity)
        activity.dialog = dialog
        dialog.setContentView(dialogView)
        val fileNameInput = dialogView.findViewById<EditText>(R.id.et_input_filename)
        fileNameInput.setText(name)
        dialogView.findViewById<View>(R.id.btn_close).setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<View>(R.id.btn_done).setOnClickListener {
            val outputDirectory = File(input).parent + File.separator
            if (activity.validateFileName(fileNameInput, false, outputDirectory)) {
                activity.outputPath = FileShareHelper.buildPath(fileNameInput.text.toString(), outputDirectory)
                activity.infoBuilder!!.setOutputFilePath(activity.outputPath)
                activity.compressingInfo = activity.infoBuilder!!.build()
                dialog.dismiss()
                activity.launchMode = 1
                activity.prepareInput()
            }
        }
        dialog.show()
    }
}

/** While the picked video is probed, the busy indicator shows; the probe's answer hides it. */
class InitRunnable(private val activity: VideoCropActivity) : Runnable {
    override fun run() {
        activity.indeterminate_progress_indicator?.visibility = View.VISIBLE
    }
}

class EmptyBackListener(private val activity: VideoCropActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}

class BackListener(private val activity: VideoCropActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}

/** Stops the running crop; the service then reports the failure. */
class CancelListener(private val activity: VideoCropActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.converterService?.stopConversion(true)
        Config.enableStatisticsCallback(null)
        Config.resetStatistics()
    }
}

/** Plays or pauses the preview; playing, the playhead follows it (playbackProgressTask). */
class PlayListener(private val activity: VideoCropActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val videoPlayer = activity.videoPlayer ?: return
        if (videoPlayer.isPlaying()) {
            videoPlayer.setPlaying(false)
            activity.playButton!!.setImageResource(R.drawable.ic_play_vector)
            activity.handler!!.removeCallbacks(activity.playbackProgressTask)
        } else {
            videoPlayer.setPlaying(true)
            activity.playButton!!.setImageResource(R.drawable.ic_pause)
            activity.handler!!.post(activity.playbackProgressTask)
        }
    }
}

/** The crop button: starts over from naming the output (launch mode 0). */
class CropListener(private val activity: VideoCropActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.launchMode = VideoCropActivity.DEFAULT_LAUNCH_MODE
        activity.prepareInput()
    }
}

/** Called when the crop screen is left; nothing in the app tells of more to do then. */
object AdHelper {
    fun onExit() {
    }
}
