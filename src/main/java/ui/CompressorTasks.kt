package ui

import android.content.DialogInterface
import android.view.View
import com.dorledor.videocompressor.activity.VideoCompressorActivity
import java.util.Locale

/**
 * The compress screen's posted steps, by code: 0 and 3 the size estimate hides, 2 the loading
 * panel shows, 4 the encoder picker opens for use, 6 the preview's arrows fit its first page,
 * 8, 9, 16 and 19 the parts that one file needs give way to the multi-file preview, 10 the name
 * dialog closes before the next screen, 14 and 15 loading ends, 25 the name in the dialog is
 * selected for typing.
 */
class UiTask(private val activity: VideoCompressorActivity, private val code: Int) : Runnable {
    override fun run() {
        when (code) {
            0 -> activity.estimatedSizeContainer?.visibility = View.GONE
            3 -> activity.sizeHintText?.visibility = View.GONE
            2 -> activity.progressIndicator?.visibility = View.VISIBLE
            4 -> activity.setupPickerStyle()
            6 -> {
                activity.previousButton?.visibility = View.INVISIBLE
                activity.nextButton?.visibility = if ((activity.mediaFiles?.size ?: 0) > 1) View.VISIBLE else View.INVISIBLE
            }
            8 -> activity.estimatedSizeContainer?.visibility = View.GONE
            9 -> activity.sizeHintText?.visibility = View.GONE
            16 -> activity.resolutionPickerView?.visibility = View.GONE
            19 -> {
                activity.multipleContainer?.visibility = View.VISIBLE
                activity.inputDetailsContainer?.visibility = View.GONE
            }
            10 -> {
                activity.renameDialog?.dismiss()
                activity.progressIndicator?.visibility = View.GONE
            }
            14, 15 -> activity.progressIndicator?.visibility = View.GONE
            25 -> activity.fileNameInput?.selectAll()
        }
    }
}

/**
 * Steps that the compress screen runs at once, by code: 1 a bar moved, so the estimate shows;
 * 3 and 18 no estimate can be made (size or bitrate unknown); 8 the fit-to-email choice takes the
 * place of the others; 11, 12 and 13 the next screen opened, so this one closes; 17 the video (or
 * list) is read: loading ends and the chosen profile's estimate shows.
 */
class ScreenStep(private val activity: VideoCompressorActivity, private val code: Int) : Runnable {
    override fun run() {
        when (code) {
            1 -> activity.estimatedSizeContainer?.visibility = View.VISIBLE
            3, 18 -> activity.estimatedSizeContainer?.visibility = View.GONE
            8 -> {
                CheckChange.checkOnly(activity, activity.fitToEmailRadio)
                activity.seekBarContainer?.visibility = View.GONE
            }
            11, 12, 13 -> activity.finish()
            17 -> {
                activity.progressIndicator?.visibility = View.GONE
                CheckChange.applyProfile(activity)
            }
        }
    }
}

/**
 * Puts a text in its place, by code: 0 the file size, 1 the file name, 2 the output's extension
 * where the estimate goes, 3 the loading panel's message, 5 the video's resolution; with the text
 * first, 4 the duration and 6 the extension that the name dialog opens with.
 */
class TextTask(private val activity: VideoCompressorActivity, private val text: String?, private val code: Int) : Runnable {
    constructor(text: String?, activity: VideoCompressorActivity, code: Int) : this(activity, text, code)

    override fun run() {
        when (code) {
            0 -> activity.fileSizeText?.text = text
            1 -> activity.fileNameText?.text = text
            2 -> {
                activity.estimatedSizeContainer?.visibility = View.VISIBLE
                activity.estimatedSizeText?.text = text
                activity.sizeHintText?.visibility = View.GONE
            }
            3 -> {
                activity.progressIndicator?.visibility = View.VISIBLE
                activity.progressBarText?.text = text
            }
            4 -> activity.fileDurationText?.text = text
            5 -> activity.videoResolutionText?.text = text
            6 -> VideoCompressorActivity.showRenameDialog(text, activity)
        }
    }
}

/**
 * Moves a bar or its label, by code: 0 the resolution bar to a percentage, 1 the saving against
 * the original, 2 the bitrate bar's position, 3 the bitrate in kb/s.
 */
class ProgressTask(private val activity: VideoCompressorActivity, private val value: Int, private val code: Int) : Runnable {
    override fun run() {
        when (code) {
            0 -> {
                activity.resolutionSeekBar?.progress = value - 10
                activity.resolutionPercentageText?.text = "$value%"
            }
            1 -> {
                activity.sizeHintText?.visibility = View.VISIBLE
                activity.sizeHintText?.text = "-$value%"
            }
            2 -> activity.bitrateSeekBar?.progress = value
            3 -> activity.seekBitrateText?.text = "$value kbps"
        }
    }
}

/** Shows the estimated output size. */
class PercentTask(private val activity: VideoCompressorActivity, private val sizeMb: Double) : Runnable {
    override fun run() {
        activity.estimatedSizeContainer?.visibility = View.VISIBLE
        activity.estimatedSizeText?.text = String.format(Locale.US, "%.2f MB", sizeMb)
    }
}

/** Shows the output's picture size. */
class ResolutionTask(private val activity: VideoCompressorActivity, private val width: Int, private val height: Int) : Runnable {
    override fun run() {
        activity.seekResolutionText?.text = "${width}x$height"
    }
}

/** Code 0: the name dialog's loading panel goes once the dialog shows. */
class ShowListener(private val view: View?, private val code: Int) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        view?.visibility = View.GONE
    }
}
