package ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.AddToQueueVideoListActivity
import com.dorledor.videocompressor.activity.VideoCompressorActivity
import com.dorledor.videocompressor.model.SpinnerModel
import config.CompressionProfile
import config.EncoderType
import config.JsonConfig
import kotlin.math.ceil

/**
 * The compress screen's clicks, by code: 0 a preset's description checks its button, 1 fit to
 * email, 2 the encoder picker, 3 compress (the name dialog opens), 4 back, 5 and 6 the preview's
 * next and previous page, 7 the multi-file name field becomes editable, 8 the name dialog's back.
 */
class ClickAction(private val activity: VideoCompressorActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (code) {
            0 -> {
                val hints: List<View?> = listOf(activity.smallFileHint, activity.mediumFileHint, activity.largeFileHint,
                    activity.highQualityHint, activity.smallHqHint, activity.mediumHqHint)
                val radios = listOf(activity.smallFileRadio, activity.mediumFileRadio, activity.largeFileRadio,
                    activity.highQualityRadio, activity.smallHqRadio, activity.mediumHqRadio)
                radios.getOrNull(hints.indexOf(view))?.isChecked = true
            }
            1 -> {
                activity.applyCustomFileSize(activity.fitToEmailSizeMb)
                val estimate = activity.estimate ?: return
                estimate.estimatedSizeMb = estimate.durationMillis / 60000.0 * estimate.bitrate * 0.0075
                activity.updateResolutionDisplay(estimate.targetWidth(), estimate.targetHeight())
                activity.updateEstimatedSize(estimate.estimatedSizeMb)
            }
            2 -> {
                val encoders = EncoderType.values().map { it.name }.toTypedArray()
                AlertDialog.Builder(activity).setItems(encoders) { _, which ->
                    if (EncoderType.values()[which] == EncoderType.LIBX265) {
                        activity.showBetaDialog()
                    } else {
                        activity.applyEncoderChange(EncoderType.LIBX264)
                        activity.findViewById<TextView>(R.id.tvPicker).text = encoders[which]
                    }
                }.show()
            }
            3 -> activity.updateFileExtensionDisplay()
            4 -> activity.onBackPressed()
            5 -> activity.previewPager?.let { it.currentItem = it.currentItem + 1 }
            6 -> activity.previewPager?.let { it.currentItem = it.currentItem - 1 }
            7 -> activity.fileNameInput?.let {
                it.isFocusableInTouchMode = true
                it.isCursorVisible = true
                it.requestFocus()
                it.selectAll()
            }
            8 -> activity.renameDialog?.dismiss()
        }
    }
}

/**
 * The presets' buttons, by code: 0 custom resolution, 1 high quality, 2 large, 3 lossy (the bars),
 * 4 medium, 5 medium HQ, 6 small, 7 small HQ; a checked one becomes the profile and unchecks the
 * others. 8: "original file names" (multi-file) makes the name field unused.
 */
class CheckChange(private val activity: VideoCompressorActivity, private val code: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (code == 8) {
            activity.fileNameInput?.isEnabled = !isChecked
            return
        }
        if (!isChecked) return
        activity.compressionProfile = when (code) {
            0 -> CompressionProfile.CUSTOM_RESOLUTION
            1 -> CompressionProfile.HIGH_QUALITY_FILE
            2 -> CompressionProfile.LARGE_FILE
            3 -> CompressionProfile.LOSSY_COMPRESSION
            4, 5 -> CompressionProfile.MEDIUM_FILE
            else -> CompressionProfile.SMALL_FILE
        }
        activity.compressingInfoBuilder?.isHighQualityEnabled = code == 5 || code == 7
        checkOnly(activity, button)
        applyProfile(activity)
    }

    companion object {
        /** Checks this preset's button and unchecks every other one. */
        fun checkOnly(activity: VideoCompressorActivity, checked: CompoundButton?) {
            val radios: List<RadioButton?> = listOf(activity.customResolutionRadio, activity.highQualityRadio,
                activity.largeFileRadio, activity.lossyRadio, activity.mediumFileRadio, activity.mediumHqRadio,
                activity.smallFileRadio, activity.smallHqRadio, activity.fitToEmailRadio)
            for (radio in radios) if (radio != null && radio !== checked && radio.isChecked) radio.isChecked = false
            if (checked != null && !checked.isChecked) checked.isChecked = true
        }

        /**
         * Shows the controls of the current profile (bars for lossy, the resolution list for custom)
         * and, for one file, the size that the profile gives.
         */
        fun applyProfile(activity: VideoCompressorActivity) {
            val profile = activity.compressionProfile
            activity.seekBarContainer?.visibility =
                if (profile == CompressionProfile.LOSSY_COMPRESSION) View.VISIBLE else View.GONE
            activity.resolutionPickerView?.visibility =
                if (profile == CompressionProfile.CUSTOM_RESOLUTION) View.VISIBLE else View.GONE
            val estimate = activity.estimate ?: return
            var bitratePercentage = 100
            when (profile) {
                CompressionProfile.SMALL_FILE, CompressionProfile.MEDIUM_FILE ->
                    estimate.resolutionPercentage = 100 / profile.resolutionDivisor
                CompressionProfile.LARGE_FILE, CompressionProfile.HIGH_QUALITY_FILE -> {
                    estimate.resolutionPercentage = 100
                    bitratePercentage = if (profile == CompressionProfile.LARGE_FILE) 60 else 70
                }
                CompressionProfile.LOSSY_COMPRESSION -> {
                    estimate.resolutionPercentage = activity.resolutionSeekBar!!.progress + 10
                    bitratePercentage = activity.bitrateSeekBar!!.progress + 10
                }
                CompressionProfile.CUSTOM_RESOLUTION ->
                    estimate.resolutionPercentage = estimate.height * 100 / estimate.mediaInfo.height.coerceAtLeast(1)
                else -> estimate.resolutionPercentage = 100
            }
            if (profile != CompressionProfile.CUSTOM_RESOLUTION) estimate.height = estimate.targetHeight()
            estimate.applyBitratePercentage(bitratePercentage)
            activity.updateResolutionDisplay(estimate.targetWidth(), estimate.targetHeight())
            if (activity.compressingInfoBuilder?.isHighQualityEnabled == true) {
                activity.estimatedSizeContainer?.visibility = View.GONE
            } else {
                activity.updateEstimatedSize(estimate.estimatedSizeMb)
            }
        }
    }
}

/**
 * A dialog's button, by code: 0 the selection could not be read and 1 the file has no video (the
 * screen closes), 2 the beta encoder (H.265) is accepted.
 */
class DialogClick(private val activity: VideoCompressorActivity, private val dialog: Dialog, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        if (code == 2) {
            activity.applyEncoderChange(EncoderType.LIBX265)
            activity.findViewById<TextView>(R.id.tvPicker).text = EncoderType.LIBX265.name
        } else {
            activity.finish()
        }
    }
}

/**
 * The name dialog's buttons: 0 start, 1 add to the queue. Several files are queued under their
 * own names and then go on; one file is queued under the name typed (an invalid one is refused),
 * then starts, or waits in the queue, whose screen opens.
 */
class DialogPositiveClick(
    private val activity: VideoCompressorActivity,
    private val multi: Boolean,
    private val extension: String,
    private val code: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val input = activity.fileNameInput!!
        val replace = activity.replaceOriginalCheckBox!!.isChecked
        if (multi) {
            activity.renameDialog?.dismiss()
            activity.queueSelectedFiles(input.text.toString(), activity.originalNameCheckBox!!.isChecked, replace)
            return
        }
        if (!activity.validateFileName(input, false, JsonConfig.outputDir!!)) return
        activity.renameDialog?.dismiss()
        val estimate = activity.estimate
        val builder = activity.compressingInfoBuilder!!
        if (estimate != null) {
            // The bars' and fit-to-email's choices reach the queued file through the builder
            when (activity.compressionProfile) {
                CompressionProfile.LOSSY_COMPRESSION -> {
                    builder.height(estimate.targetHeight())
                    builder.bitrate = ceil(estimate.bitrate * estimate.resolutionPercentage / 100.0).toInt()
                }
                CompressionProfile.USER_CUSTOM_RESOLUTION -> {
                    builder.height(estimate.height)
                    builder.bitrate = estimate.bitrate
                }
                else -> {}
            }
        }
        activity.addSingleToQueue(input.text.toString().removeSuffix(".$extension"), replace)
        if (code == 0) {
            activity.showAdThenProceed()
        } else {
            activity.startActivity(Intent(activity, AddToQueueVideoListActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
            activity.finish()
        }
    }
}

/** Runs when the interstitial before compressing closes (or none shows). Code 1: compression starts. */
class DialogCallback(private val activity: VideoCompressorActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        if (code == 1) activity.startCompression()
    }
}

/** Code 0: the resolution list of the custom preset; the height picked is the output's. */
class ResolutionPickerClick(
    private val activity: VideoCompressorActivity,
    private val resolutions: ArrayList<SpinnerModel>,
    private val defaultIndex: Int,
    private val code: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val labels = resolutions.map { it.resolution_value }.toTypedArray()
        AlertDialog.Builder(activity).setSingleChoiceItems(labels, activity.selectedIndex) { dialog, which ->
            activity.selectedIndex = which
            activity.resolutionText?.text = labels[which]
            activity.applyResolutionHeight(resolutions[which])
            CheckChange.applyProfile(activity)
            dialog.dismiss()
        }.show()
    }
}
