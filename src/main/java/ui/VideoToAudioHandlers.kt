package ui

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import audio.AudioBitrate
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.FileShareHelper
import com.dorledor.videocompressor.activity.VideoToAudioConverterActivity
import com.dorledor.videocompressor.services.VideoConverterService
import fileutils.toPath
import java.io.File

/**
 * The clicks of the video-to-audio screen, by code: 0 back, 1 back from the empty message,
 * 2 convert (asks for the output name first), 3 a tap on the video pauses it, 4 a tap on the video
 * area plays or pauses it, 5 the play/pause button beside the seek bar, 6 the big play button,
 * 7 the bitrate picker, 8 cancels the running conversion.
 */
class ActivityClick(private val activity: VideoToAudioConverterActivity, private val code: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (code) {
            0, 1 -> activity.onBackPressed()
            2 -> {
                pause()
                activity.serviceState = 0
                activity.startBinding()
            }
            3 -> if (activity.videoView!!.isPlaying()) pause()
            4, 5 -> if (activity.videoView!!.isPlaying()) pause() else play()
            6 -> play()
            7 -> {
                val popup = PopupMenu(activity, view)
                AudioBitrate.values().forEach { popup.menu.add(0, it.ordinal, it.ordinal, label(it)) }
                popup.setOnMenuItemClickListener { item ->
                    activity.bitrate = AudioBitrate.values()[item.itemId]
                    view.findViewById<TextView>(R.id.tv_audio_bitrate).text = item.title
                    true
                }
                popup.show()
            }
            8 -> {
                activity.setSingleProcessActive(false)
                activity.service?.stopConversion(true)
                    ?: activity.stopService(Intent(activity, VideoConverterService::class.java))
                activity.layout_view_audio_progress?.visibility = View.GONE
            }
        }
    }

    private fun play() {
        activity.thumbContainer?.visibility = View.GONE
        activity.completed = false
        activity.resumeRequested = true
        activity.videoView!!.start()
        activity.scheduleProgressUpdates()
    }

    private fun pause() {
        activity.resumeRequested = false
        if (activity.videoView!!.isPlaying()) activity.videoView!!.pause(false)
        activity.handler.removeCallbacks(activity.progressRunnable)
        activity.playButton?.setImageResource(R.drawable.ic_play_vector)
        activity.playIcon?.visibility = View.VISIBLE
    }

    companion object {
        /** "128k" is shown as "128 kbps". */
        fun label(bitrate: AudioBitrate?): String = bitrate?.bitratevalue?.removeSuffix("k") + " kbps"
    }
}

/**
 * Steps of the video-to-audio screen, by code: 0 once bound to the converter, the preview stops and
 * the probe's wait indicator goes; 4 on the first progress, the panel names the job; 5 the panel
 * shows again 100 ms later; 7 while the picked video is probed, the wait indicator shows.
 */
class ActivityAction(private val activity: VideoToAudioConverterActivity, private val code: Int) : Runnable {

    override fun run() {
        when (code) {
            0 -> {
                if (activity.videoView!!.isPlaying()) activity.videoView!!.pause(false)
                activity.handler.removeCallbacks(activity.progressRunnable)
                activity.indeterminate_progress_indicator?.visibility = View.GONE
            }
            4 -> activity.compressionName?.text = activity.fileInfo?.inputFileName
            5 -> activity.layout_view_audio_progress?.visibility = View.VISIBLE
            7 -> activity.indeterminate_progress_indicator?.visibility = View.VISIBLE
        }
    }
}

/**
 * Shows a detail of the picked video, by code: 0 its size (a byte count), 1 its name, 3 its
 * resolution. Made with an extension instead, it asks for the output's name (code 2): Done checks
 * the name, puts the output beside the input, builds the job's file info and binds the converter.
 */
class UiUpdate(private val activity: VideoToAudioConverterActivity, private val value: String?, private val code: Int) : Runnable {

    constructor(extension: String?, activity: VideoToAudioConverterActivity) : this(activity, extension, 2)

    override fun run() {
        when (code) {
            0 -> activity.fileSizeView?.text = FileShareHelper.formatSize(value?.toLongOrNull() ?: 0L)
            1 -> activity.fileNameView?.text = value
            3 -> activity.resolutionView?.text = value
            2 -> askName()
        }
    }

    private fun askName() {
        val view = activity.layoutInflater.inflate(R.layout.dialog_save_audio_name, null)
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window?.setLayout(-1, -2)
        activity.dialog = dialog
        val nameField = view.findViewById<EditText>(R.id.et_input_filename)
        activity.fileNameEdit = nameField
        nameField.setText(activity.getSelectedFile()?.getFileName())
        view.findViewById<TextView>(R.id.tv_extension).text = "." + value
        view.findViewById<View>(R.id.btn_close).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.btn_done).setOnClickListener {
            val directory = File(activity.inputPath!!).parent + File.separator
            if (activity.validateFileName(nameField, false, directory)) {
                activity.outputPath = toPath(nameField.text.toString(), directory)
                activity.infoBuilder!!.setOutputFilePath(activity.outputPath)
                // Each new job starts with no tries; onServiceConnected counts the first.
                activity.infoBuilder!!.setProcessRetryCount(0)
                activity.fileInfo = activity.infoBuilder!!.build()
                dialog.dismiss()
                activity.serviceState = 1
                activity.startBinding()
            }
        }
        if (!activity.isFinishing) dialog.show()
    }
}

/** Closes the "no video stream" message and the screen, which has nothing to convert. */
class DismissDialogClick(private val dialog: Dialog, private val activity: VideoToAudioConverterActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        activity.finish()
    }
}

/** The format row: MP3 is the one format (AudioFormat), so it stays as it is. */
object FormatPickerClick : View.OnClickListener {
    override fun onClick(view: View) {
    }
}
