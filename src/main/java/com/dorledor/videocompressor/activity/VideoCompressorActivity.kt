/*
 * Drives a compression setup screen: it takes either one file from the launching intent or a
 * retrieved list of files, lets the user pick an output format, resolution, bitrate and size
 * profile, and turns those choices into queued MultiProcess entries. In single-file mode the
 * ConversionTracker probe result arrives in showMediaInfo, which builds a ResolutionEstimate; the
 * seek bar and profile handlers then adjust that estimate and show a predicted size. In multi-file
 * mode onMediaFilesRetrieved fills a preview pager, and queueSelectedFiles walks the list through
 * queueCompression, starting one probe per step and sharing currentFileIndex and
 * compressingInfoBuilder across the chain. After the last file is queued, showAdThenProceed and
 * startCompression decide whether to open the queue list or the processing screen. Many UI updates
 * are posted as numbered UiTask, TextTask, ProgressTask and ScreenStep objects, and the number
 * picks what each one does.
 */
package com.dorledor.videocompressor.activity

import adapters.MediaPagerAdapter
import adapters.SpinnerAdapter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import catalog.FormatCatalog
import catalog.ResolutionEstimate
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout
import com.technozer.customadstimer.AdManager
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.dorledor.videocompressor.listeners.MediaListListeners
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.MediaInfo
import com.dorledor.videocompressor.model.MultiProcess
import com.dorledor.videocompressor.model.SpinnerModel
import com.dorledor.videocompressor.myenum.ProcessorType
import com.dorledor.videocompressor.utils.FileRetriever
import config.CompressionProfile
import config.EncoderType
import config.JsonConfig
import config.OutputFormat
import di.FormatHolder
import dispatcher.IoDispatchers
import ffmpeg.FFmpegExecutor
import files.FileNames
import queue.ActionBarItem
import status.CompressionStatus
import strings.StringHelper
import tracker.ConversionTracker
import ui.BitrateSeekListener
import ui.CheckChange
import ui.ClickAction
import ui.DialogCallback
import ui.DialogClick
import ui.DialogPositiveClick
import ui.PageChangeListener
import ui.PercentTask
import ui.ProgressTask
import ui.ResolutionPickerClick
import ui.ResolutionTask
import ui.ScreenStep
import ui.SeekListener
import ui.ShowListener
import ui.SpinnerListener
import ui.TextTask
import ui.UiTask
import java.io.File
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.min

/**
 * Screen for choosing a compression profile, output format and resolution before queuing work. It
 * runs in single-file mode when the intent carries SELECTED_FILE, and in multi-process mode
 * otherwise. It receives probe results through ConversionTracker.Listener and the file list
 * through MediaListListeners.MediaListListener.
 */
class VideoCompressorActivity : BaseActivity(), ConversionTracker.Listener, MediaListListeners.MediaListListener {

    /**
     * Tag for the navigation log lines written in startCompression.
     */
    var logTag = "MultiTag"
    /**
     * Profile used when queuing. It starts as MEDIUM_FILE, onCreate sets it to ONLY_CONVERSION for
     * that processing mode, and applyCustomFileSize sets it to USER_CUSTOM_RESOLUTION.
     * queueSelectedFiles and queueCompression read it to choose the resolution and bitrate
     * percentages.
     */
    var compressionProfile = CompressionProfile.MEDIUM_FILE
    /**
     * True when the intent has no SELECTED_FILE. onCreate sets it before the format spinner is
     * filled, and several handlers branch on it to skip per-file estimates.
     */
    var isMultiProcess = false
    /**
     * Shared process queue from the app component. Both queuing paths add entries to it, and
     * startCompression inspects it to choose the next screen.
     */
    var processManager: ActionBarItem? = null
    /**
     * Two catalogs taken from the FormatHolder: resolutionCalculator supplies heights and hint
     * labels, and formatCatalog supplies formats and extensions.
     */
    var resolutionCalculator: FormatCatalog? = null
    var formatCatalog: FormatCatalog? = null
    var formatHolder: FormatHolder? = null
    var mediaInfo: MediaInfo? = null
    var mediaInfoTracker: ConversionTracker? = null
    /**
     * Shared settings template. Single mode fills it from the probe, and every queued
     * CompressingFileInfo is built from it, so values set here reach each later build.
     */
    var compressingInfoBuilder: CompressingFileInfo.Builder? = null
    var mediaFile: MediaFile? = null
    var mediaFiles: ArrayList<MediaFile>? = null
    var serviceHolder: FileRetriever? = null
    /**
     * Size and resolution estimate for the single selected file. It stays null until showMediaInfo
     * runs, and the handlers that use it check for null first.
     */
    var estimate: ResolutionEstimate? = null
    /**
     * Passed to MultipleProcessScreenActivity as START_MULTI_PROCESS. showAdThenProceed sets it to
     * true before navigating.
     */
    var startMultiProcess = false
    /**
     * Selects the branch in startCompression: 1 is set by showAdThenProceed, 2 posts UiTask 14,
     * and any other value does nothing.
     */
    var adStep = 0
    /**
     * Target size in MB set by applyCustomFileSize. It is copied into each queued file and used
     * there to search for a resolution that fits.
     */
    var userRequiredSize = 0
    /**
     * True when the chosen encoder is LIBX265 (see applyEncoderChange). queueCompression copies it
     * into each file it queues.
     */
    var isEncoderChanged = false
    /**
     * Position of the file being probed in the multi-file chain. queueSelectedFiles resets it to
     * 0, and it advances once per probe result, failed probes included.
     */
    var currentFileIndex = 0
    var bitratePercentageText: TextView? = null
    var bitrateSeekBar: SeekBar? = null
    var seekBitrateText: TextView? = null
    var compressButton: View? = null
    var estimatedSizeText: TextView? = null
    var estimatedSizeContainer: ConstraintLayout? = null
    var fileDurationText: TextView? = null
    var fileNameText: TextView? = null
    var fileSizeText: TextView? = null
    var thumbnailImage: ImageView? = null
    var formatSpinner: Spinner? = null
    var encoderPickerLayout: LinearLayout? = null
    var shimmerContainer: ShimmerFrameLayout? = null
    var bannerAdContainer: View? = null
    var spinnerAdapter: SpinnerAdapter? = null
    var highQualityHint: TextView? = null
    var inputDetailsContainer: ConstraintLayout? = null
    var spinnerModels: List<SpinnerModel>? = null
    /**
     * Size shown in the fit-to-email label built in onCreate.
     */
    var fitToEmailSizeMb = 25
    var outputTweakingContainer: LinearLayout? = null
    var pagerAdapter: MediaPagerAdapter? = null
    /**
     * Index into spinnerModels that showMediaInfo uses to apply a resolution height. It must fall
     * inside the list built by updateResolutionDisplayFromInfo.
     */
    var selectedIndex = 0
    var previewPager: ViewPager? = null
    var previousButton: View? = null
    var nextButton: View? = null
    var multipleContainer: ConstraintLayout? = null
    var largeFileHint: TextView? = null
    var mediumFileHint: TextView? = null
    var mediumHqHint: TextView? = null
    var seekBarContainer: ConstraintLayout? = null
    var resolutionPercentageText: TextView? = null
    var resolutionSeekBar: SeekBar? = null
    var seekResolutionText: TextView? = null
    var resolutionPickerView: View? = null
    var selectedResolutionContainer: ViewGroup? = null
    var resolutionText: TextView? = null
    var resolutionHintText: TextView? = null
    var sizeHintText: TextView? = null
    var smallFileHint: TextView? = null
    var smallHqHint: TextView? = null
    var videoResolutionText: TextView? = null
    var customResolutionRadio: RadioButton? = null
    var highQualityRadio: RadioButton? = null
    var fitToEmailRadio: RadioButton? = null
    var largeFileRadio: RadioButton? = null
    var fitToEmailText: TextView? = null
    var isStarted = false
    var lossyRadio: RadioButton? = null
    var mediumFileRadio: RadioButton? = null
    var mediumHqRadio: RadioButton? = null
    var smallFileRadio: RadioButton? = null
    var smallHqRadio: RadioButton? = null
    var backButton: ImageView? = null
    var indicatorView: View? = null
    var progressIndicator: View? = null
    var progressBarText: TextView? = null
    var largeTitleText: TextView? = null
    var mediumTitleText: TextView? = null
    var smallTitleText: TextView? = null
    var lastUpdateTime: Long = 0
    var renameDialog: Dialog? = null
    var fileNameInput: EditText? = null
    var originalNameCheckBox: AppCompatCheckBox? = null
    var replaceOriginalCheckBox: AppCompatCheckBox? = null
    /**
     * Views cached by findBannerContainer, keyed by resource id.
     */
    val viewCache = LinkedHashMap<Int, View>()

    /**
     * Looks up the banner container once and keeps it in viewCache, so later calls return the same
     * view without another findViewById.
     */
    fun findBannerContainer(id: Int): View? = viewCache[R.id.banner_container_videocompress] ?: findViewById<View>(R.id.banner_container_videocompress)?.also { viewCache[R.id.banner_container_videocompress] = it }

    /**
     * Maps the encoder choice to the change flag. LIBX264 clears the flag and LIBX265 sets it,
     * both on the field and on the builder, which must already exist. Any other value, null
     * included, leaves both unchanged.
     */
    fun applyEncoderChange(encoderType: EncoderType?) {
        when (encoderType) {
            EncoderType.LIBX264 -> { isEncoderChanged = false; compressingInfoBuilder!!.isencoderChanged = false }
            EncoderType.LIBX265 -> { isEncoderChanged = true; compressingInfoBuilder!!.isencoderChanged = true }
            else -> {}
        }
    }

    /**
     * Multi-process mode has no single source size, so it shows fixed percentages. In single mode
     * the labels come from resolutionCalculator for the small, medium and large profiles. Before
     * the probe has set mediaInfo, nothing is written.
     */
    fun updateResolutionHints() {
        if (isMultiProcess) {
            setSizeHints("33%", "50%", "100%")
        } else if (mediaInfo != null) {
            val small = resolutionCalculator!!.resolutionLabel(CompressionProfile.SMALL_FILE, mediaInfo!!)
            val medium = resolutionCalculator!!.resolutionLabel(CompressionProfile.MEDIUM_FILE, mediaInfo!!)
            val large = resolutionCalculator!!.resolutionLabel(CompressionProfile.LARGE_FILE, mediaInfo!!)
            setSizeHints(small, medium, large)
        }
    }

    /**
     * Multi-process entry point, called once the retriever delivers the selected files. The pager
     * adapter is built from the same list that is later walked by queueCompression.
     */
    override fun onMediaFilesRetrieved(files: ArrayList<MediaFile>) {
        // The list is stored first because the pager, the page listener and the later
        // queueCompression chain all read it.
        mediaFiles = files
        runOnUiThread(UiTask(this, 19))
        runOnUiThread(UiTask(this, 8))
        runOnUiThread(UiTask(this, 16))
        runOnUiThread(UiTask(this, 9))
        val loadedFiles = mediaFiles
        // The adapter and the page listener get the same list object, so pager positions match
        // indices into mediaFiles.
        pagerAdapter = MediaPagerAdapter(this, loadedFiles)
        previewPager!!.adapter = pagerAdapter
        nextButton!!.setOnClickListener(ClickAction(this, 5))
        previousButton!!.setOnClickListener(ClickAction(this, 6))
        previewPager!!.addOnPageChangeListener(PageChangeListener(this, loadedFiles))
        // Posted to the main looper, so it runs after this callback returns and after the adapter
        // above has been set.
        Handler().post(UiTask(this, 6))
        // isMultiProcess is already true here (onCreate set it), so this shows the fixed 33%, 50%
        // and 100% hints.
        updateResolutionHints()
        runOnUiThread(ProgressTask(this, 60, 2))
        // Writes 70% to the bitrate label directly; updateProgress would have added its 10-point
        // offset, but this call does not.
        setPercentageText(70)
        ScreenStep(this, 17).run()
        // Users whose is_sunscribed preference is true get no banner, and both the banner and
        // shimmer containers are hidden. Everyone else gets the large banner loaded into the
        // cached container.
        if (!MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", 0).getBoolean("is_sunscribed", false)) {
            AdManager.loadBanner(this, findBannerContainer(R.id.banner_container_videocompress) as LinearLayout?, shimmerContainer, SetAdData.LARGE_BANNER_ID_1, SetAdData.LARGE_BANNER_ID_2, SetAdData.LARGE_BANNER_ID_3, SetAdData.SHOW_BANNER_VIDEO_COMPRESSOR_ACTIVITY, null)
        } else {
            bannerAdContainer!!.visibility = View.GONE
            shimmerContainer!!.visibility = View.GONE
        }
    }

    /**
     * Prepares navigation once queuing ends. startMultiProcess becomes true, and adStep 1 selects
     * the navigation branch in startCompression. Subscribers go there at once. For everyone else,
     * KEY_IS_AD_SHOWING is stored as true with a synchronous commit before the interstitial is
     * requested, and DialogCallback variant 1 handles what follows.
     */
    fun showAdThenProceed() {
        startMultiProcess = true
        adStep = 1
        if (MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", 0).getBoolean("is_sunscribed", false)) {
            startCompression()
        } else {
            val adShowingKey = SetAdData.KEY_IS_AD_SHOWING
            val sharedPref = getSharedPreferences("video_compressor_shared_pref", 0)
            val editor = sharedPref.edit()
            editor.putBoolean(adShowingKey, true)
            editor.commit()
            // Loader visibility and loading time come from the show_loader_in_inter and
            // loading_time preferences, which default to false and 0.
            AdManager.showInterstitial(this, SetAdData.SHOW_INTER_CONFIRM_VIDEO_NAME_DIALOG, SharePrefUtils.getBoolean("show_loader_in_inter", false), SharePrefUtils.getInt("loading_time", 0), DialogCallback(this, 1))
        }
    }

    /**
     * Writes all six profile hints. The large and high-quality hints share largeRes, the small
     * pair shares smallRes and the medium pair shares mediumRes; within each pair only the quality
     * label differs.
     */
    fun setSizeHints(smallRes: String, mediumRes: String, largeRes: String) {
        smallFileHint!!.text = formatResolutionHint(smallRes, getString(R.string.low), getString(R.string.acceptable))
        mediumFileHint!!.text = formatResolutionHint(mediumRes, getString(R.string.medium), getString(R.string.good))
        largeFileHint!!.text = formatResolutionHint(largeRes, getString(R.string.original), getString(R.string.good))
        highQualityHint!!.text = formatResolutionHint(largeRes, getString(R.string.original), getString(R.string.high))
        smallHqHint!!.text = formatResolutionHint(smallRes, getString(R.string.low), getString(R.string.high))
        mediumHqHint!!.text = formatResolutionHint(mediumRes, getString(R.string.medium), getString(R.string.high))
    }

    /**
     * Shows the beta notice unless the activity is finishing. What the yes button does is set by
     * DialogClick variant 2.
     */
    fun showBetaDialog() {
        val betaDialog = Dialog(this, R.style.ThemeWithCornersDark)
        betaDialog.setContentView(R.layout.layout_dialog_beta)
        val yesButton = betaDialog.findViewById<View>(R.id.btnYes) as Button
        yesButton.setOnClickListener(DialogClick(this, betaDialog, 2))
        if (!isFinishing) betaDialog.show()
    }

    /**
     * Picks the extension to show: the builder's output format wins, then its input format, and
     * otherwise null is passed on. The progress indicator is hidden before the text task is
     * queued.
     */
    fun updateFileExtensionDisplay() {
        var extension: String? = null
        if (compressingInfoBuilder!!.outputFormat != null) {
            val outputFormat = compressingInfoBuilder!!.outputFormat
            if (outputFormat != null) extension = outputFormat.extension
        } else if (compressingInfoBuilder!!.inputFormat != null) {
            val inputFormat = compressingInfoBuilder!!.inputFormat
            if (inputFormat != null) extension = inputFormat.extension
        }
        progressIndicator!!.visibility = View.GONE
        runOnUiThread(TextTask(extension, this, 6))
    }

    /**
     * Probe result for the single selected file. A null result does nothing. A result without a
     * video stream shows a dismiss dialog and returns before mediaInfo or estimate change.
     */
    override fun showMediaInfo(mediaInformation: MediaInfo?) {
        if (mediaInformation != null) {
            if (!mediaInformation.containsVideo()) {
                val noVideoDialog = Dialog(this)
                noVideoDialog.setContentView(R.layout.layout_single_btn_dialog)
                val contentText = noVideoDialog.findViewById<View>(R.id.tv_content) as TextView
                val dismissButton = noVideoDialog.findViewById<View>(R.id.btn_positive) as AppCompatButton
                contentText.text = resources.getString(R.string.no_video_stream_found)
                dismissButton.text = resources.getString(R.string.dismiss)
                dismissButton.setOnClickListener(DialogClick(this, noVideoDialog, 1))
                noVideoDialog.window!!.attributes.windowAnimations = R.style.SettingDialogAnimation
                if (!isFinishing) noVideoDialog.show()
                return
            }
            // A zero video bitrate runs ScreenStep 18, but processing continues below.
            if (mediaInformation.videoBitrate == 0) ScreenStep(this, 18).run()
            // mediaInfo must be set before updateResolutionHints and applyResolutionHeight,
            // because both read it.
            mediaInfo = mediaInformation
            formatHolder!!
            val fileDuration = mediaFile!!.durationInMillis
            mediaFile!!.getSizeInMbUnit1()
            // The estimate combines the probe data with the file's own duration in milliseconds.
            // Later seek bar and profile changes modify this same object.
            estimate = ResolutionEstimate(mediaInformation, fileDuration)
            // This call builds spinnerModels, which applyResolutionHeight indexes further down, so
            // it must stay ahead of that call.
            updateResolutionDisplayFromInfo(mediaInformation.height, isMultiProcess)
            val currentEstimate = estimate
            if (currentEstimate != null) {
                updateResolutionDisplay(currentEstimate.targetWidth(), estimate!!.targetHeight())
            }
            runOnUiThread(TextTask(this, mediaInformation.resolution, 5))
            updateResolutionHints()
            // The builder may already exist from onCreate. It is created here only when missing,
            // so earlier format choices are kept.
            if (compressingInfoBuilder == null) {
                initCompressingInfo()
            }
            // Probe details are copied onto the builder so that later builds carry them.
            compressingInfoBuilder!!.ffInfoMessage(mediaInformation.mediainfo)
            compressingInfoBuilder!!.duration(mediaInformation.duration)
            compressingInfoBuilder!!.resolution(mediaInformation.resolution)
            // Applies the currently selected resolution entry to the builder and the estimate.
            // This also sets the estimate's resolution percentage, which the next call reads.
            applyResolutionHeight(spinnerModels!![selectedIndex])
            if (estimate != null) {
                // With updateUI false the width is recomputed from the estimate's height. With
                // smallPercent true the bitrate is reset to 100% (see applyResolutionSelection).
                applyResolutionSelection(smallPercent = true, updateUI = false, resolutionFraction = estimate!!.resolutionPercentage)
            }
            ScreenStep(this, 17).run()
        }
    }

    /**
     * Shows the value exactly as given; callers working from seek bar progress add the 10-point
     * offset themselves.
     */
    fun setPercentageText(percent: Int) {
        bitratePercentageText!!.text = "$percent%"
    }

    /**
     * Refreshes the predicted size and the saving. A size of zero runs UiTask 0 and 3. MPEG, MPG
     * and VOB outputs show the upper-cased extension in place of a size. Otherwise the estimate's
     * size is shown and, when the original size is known, the saving percentage.
     */
    fun updateEstimatedSize(sizeInMb: Double) {
        if (sizeInMb == 0.0) {
            runOnUiThread(UiTask(this, 0))
            runOnUiThread(UiTask(this, 3))
        } else if (isMpegFormat) {
            val outputExtension = compressingInfoBuilder!!.outputFormat!!.extension.uppercase(Locale.getDefault())
            runOnUiThread(TextTask(this, outputExtension, 2))
        } else {
            if (estimate != null) {
                runOnUiThread(PercentTask(this, estimate!!.estimatedSizeMb))
            }
            // An original size of -1.0 takes the ScreenStep 3 path instead of computing a
            // percentage.
            val originalSize = getSelectedFile()!!.getSizeInMbUnit1()
            val currentEstimate = estimate
            if (currentEstimate != null) {
                val predictedSize = currentEstimate.estimatedSizeMb
                if (originalSize == -1.0) {
                    ScreenStep(this, 3).run()
                } else {
                    // Saving in whole percent, truncated. A 20 MB prediction for a 50 MB file
                    // gives 100 - 40 = 60. A prediction larger than the original gives a negative
                    // value.
                    val percentage = 100 - (predictedSize / originalSize * 100.0).toInt()
                    Log.i("VideoCompressorScreenCo", "Compression In Percentage $percentage")
                    runOnUiThread(ProgressTask(this, percentage, 1))
                }
            }
        }
    }

    /**
     * With updateUI true, the given percentage is stored in the estimate and its target size is
     * shown. With false, the percentage is only reported, and the width is derived from the
     * estimate's current height. smallPercent true also resets the bitrate label and estimate to
     * 100% through updateProgress(90), whose 10-point offset turns 90 into 100.
     */
    fun applyResolutionSelection(smallPercent: Boolean, updateUI: Boolean, resolutionFraction: Int) {
        if (estimate != null) {
            if (updateUI) {
                estimate!!.resolutionPercentage = resolutionFraction
                updateResolutionDisplay(estimate!!.targetWidth(), estimate!!.targetHeight())
            } else {
                runOnUiThread(ProgressTask(this, resolutionFraction, 0))
                val current = estimate!!
                // keep the aspect ratio and round the width down to an even number
                val evenWidth = (current.height.toFloat() / current.mediaInfo.height * current.mediaInfo.width).toInt() and 1.inv()
                updateResolutionDisplay(evenWidth, estimate!!.height)
            }
        }
        if (smallPercent) {
            runOnUiThread(ProgressTask(this, 100, 2))
            updateProgress(90, false)
        }
    }

    /**
     * Acts on adStep. For 1: a queue with more than one entry opens the queue list, unless every
     * entry is IN_QUEUE. In that case, and for a queue of one, the processing screen opens with
     * the START_MULTI_PROCESS flag. Example: three entries with two IN_QUEUE give 2 != 3, so the
     * queue list opens.
     */
    fun startCompression() {
        when (adStep) {
            2 -> { Handler().post(UiTask(this, 14)) }
            1 -> {
                Log.i(logTag, "PerformOnAdClose: 1 ")
                runOnUiThread(UiTask(this, 10))
                if (processManager!!.count() > 1) {
                    // Counts entries whose status is IN_QUEUE; processes() must not be null here.
                    var inQueueCount = 0
                    for (process in processManager!!.processes()!!) {
                        if (process.compressingFileInfo!!.compressionProcessStatus == CompressionStatus.IN_QUEUE) inQueueCount++
                    }
                    if (inQueueCount != processManager!!.count()) {
                        val queueIntent = Intent(
                            this,
                            AddToQueueVideoListActivity::class.java
                        )
                        // With CLEAR_TOP, a queue list instance already in the task is brought
                        // forward and the activities above it are finished.
                        queueIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        queueIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(queueIntent)
                        ScreenStep(this, 11).run()
                    } else {
                        Log.i(logTag, "PerformOnAdClose: Go MutipleProcessScreenActivity 1 ")
                        val compressionIntent = Intent(this, MultipleProcessScreenActivity::class.java)
                        compressionIntent.putExtra("START_MULTI_PROCESS", startMultiProcess)
                        startActivity(compressionIntent)
                        ScreenStep(this, 12).run()
                    }
                } else {
                    Log.i(logTag, "PerformOnAdClose: Go MutipleProcessScreenActivity 2 ")
                    val compressionIntent = Intent(this, MultipleProcessScreenActivity::class.java)
                    compressionIntent.putExtra("START_MULTI_PROCESS", startMultiProcess)
                    startActivity(compressionIntent)
                    ScreenStep(this, 13).run()
                }
            }
        }
    }

    /**
     * Starts the multi-file chain. LOSSY_COMPRESSION and USER_CUSTOM_RESOLUTION take both
     * percentages from the seek bars. Other profiles use 100% bitrate, with a resolution of 100
     * divided by resolutionDivisor, or 100% when the divisor is -1.
     */
    fun queueSelectedFiles(customName: String, useOriginalName: Boolean, isReplaceWithOriginal: Boolean) {
        val profile = compressionProfile
        val resolutionPercent: Int
        val bitratePercent: Int
        if (profile !== CompressionProfile.LOSSY_COMPRESSION && profile !== CompressionProfile.USER_CUSTOM_RESOLUTION) {
            if (profile.resolutionDivisor != -1) {
                // Integer division: a divisor of 2 gives 50 and a divisor of 3 gives 33.
                resolutionPercent = 100 / compressionProfile.resolutionDivisor
                bitratePercent = 100
            } else {
                resolutionPercent = 100
                bitratePercent = 100
            }
        } else {
            // Seek bar progress is offset by 10, so progress 0 means 10% and progress 40 means
            // 50%.
            resolutionPercent = resolutionSeekBar!!.progress + 10
            bitratePercent = bitrateSeekBar!!.progress + 10
        }
        // Resetting the index makes each call start again from the first file. An empty list
        // queues nothing and never reaches showAdThenProceed.
        currentFileIndex = 0
        val files = mediaFiles
        if (files != null) {
            if (files.size > currentFileIndex) {
                queueCompression(mediaFiles!![currentFileIndex], useOriginalName, customName, resolutionPercent, bitratePercent, isReplaceWithOriginal)
            }
        } else {
            Toast.makeText(this, "Something went wrong please try again", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Probes one file. From inside the probe listener it queues that file and calls itself for the
     * next index, so files are handled in list order with one probe started per step.
     * currentFileIndex and compressingInfoBuilder are shared by the whole chain, and
     * showAdThenProceed runs when the index reaches the list size.
     */
    fun queueCompression(item: MediaFile?, useOriginalName: Boolean, customName: String?, resolutionPercent: Int, bitratePercent: Int, isReplaceWithOriginal: Boolean) {
        // Stored on the shared builder, so every file built from it in this chain carries the same
        // replace choice.
        compressingInfoBuilder!!.isreplacewithoriginal = isReplaceWithOriginal
        var name = customName
        if (useOriginalName) {
            name = item!!.getFileName()!!
        }
        val finalName = name
        // Creates the shared dispatcher on first use; every executor made here afterwards reuses
        // it.
        if (IoDispatchers.instance == null) {
            IoDispatchers.instance = IoDispatchers()
        }
        val sharedDispatcher = IoDispatchers.instance!!
        val executor = FFmpegExecutor(sharedDispatcher)
        // A fresh executor and tracker are made for each file, and the tracker is bound to that
        // file before the listener is registered.
        val mediaInfoProbe = ConversionTracker(executor)
        mediaInfoProbe.mediaFile = item
        mediaInfoProbe.register(object : ConversionTracker.Listener {
            override fun showMediaInfo(mediaInformation: MediaInfo?) {
                val list = mediaFiles
                // A file that could not be probed is skipped and the chain moves on.
                if (mediaInformation == null) {
                    // The index advances even for a failed probe, so the chain can still end. If
                    // the failed file was the last one, navigation still happens.
                    val skippedIndex = ++currentFileIndex
                    if (list != null && skippedIndex == list.size) {
                        showAdThenProceed()
                    } else if (list != null && list.size > skippedIndex) {
                        queueCompression(list[skippedIndex], useOriginalName, finalName, resolutionPercent, bitratePercent, isReplaceWithOriginal)
                    }
                    return
                }
                // Reads the file at the shared index. It still points at the probed file, because
                // the next probe is started only after this listener advances the index.
                if (list != null && list.size > currentFileIndex) {
                    val file = mediaFiles!![currentFileIndex]
                    if (compressingInfoBuilder == null) initCompressingInfo()
                    // The fields below are set on the built object, not on the builder.
                    val fileInfo = compressingInfoBuilder!!.build()
                    fileInfo.compressionProfile = compressionProfile
                    fileInfo.inputFilePath = file.filePath
                    val catalog = formatCatalog!!
                    // The input format comes from each file's own extension, so one chain can mix
                    // source formats.
                    val inputExtension = catalog.extensionOf(file.filePath)!!
                    fileInfo.inputFormat = catalog.formatOf(inputExtension)
                    // An ORIGINAL output reuses the file's input format, which makes
                    // isFormatChanged false for that file.
                    if (compressingInfoBuilder!!.outputFormat === OutputFormat.ORIGINAL) fileInfo.outputFormat = fileInfo.inputFormat
                    fileInfo.isFormatChanged = fileInfo.inputFormat !== fileInfo.outputFormat
                    // Uses the file's newName only when original names are off and a newName
                    // exists; otherwise it uses the file's own name.
                    val finalOutputName = if (!useOriginalName && (useOriginalName || file.newName != null)) file.newName else file.getFileName()
                    val outputExtension = fileInfo.outputFormat?.extension
                    var outputFileCandidate = File(FileNames.outputPath("" + finalOutputName, outputExtension))
                    outputFileCandidate.path
                    // If the path is taken, the name becomes name_1, then name_2 and so on, until
                    // outputPath returns a path where no file exists.
                    var fileIndex = 1
                    while (outputFileCandidate.exists()) {
                        outputFileCandidate = File(FileNames.outputPath("${finalOutputName}_$fileIndex", outputExtension))
                        fileIndex++
                    }
                    val outputFilePath = outputFileCandidate.path
                    fileInfo.outputFilePath = outputFilePath
                    fileInfo.userrequirmentfilesize = userRequiredSize
                    fileInfo.bitratePercentage = bitratePercent
                    fileInfo.resolutionPercentage = resolutionPercent
                    fileInfo.isencoderChanged = isEncoderChanged
                    fileInfo.compressionProcessStatus = CompressionStatus.IN_QUEUE

                    // For a target size, this searches from 100% downward for the first resolution
                    // whose estimated size fits. Example: a 120 s file, 1080 high, at bitrate 4000
                    // with a 25 MB target. At 42%, height 452 gives ceil(1674.07) = 1675 and 2 *
                    // 1675 * 0.0075 = 25.1, which is too big. At 41%, height 442 gives 1638 and
                    // 24.6, so 41 is chosen.
                    if (fileInfo.compressionProfile === CompressionProfile.USER_CUSTOM_RESOLUTION) {
                        val videoBitrate = mediaInformation!!.videoBitrate
                        val videoDurationMs = file.durationInMillis.toDouble()
                        val requiredSize = fileInfo.userrequirmentfilesize.toDouble()
                        val requiredSizeForBitrate = fileInfo.userrequirmentfilesize.toDouble()
                        // Worked number: 25 MB over 120 s gives (25 - 2) * 7650 = 175950, divided
                        // by 120 = 1466.25, stored as 1466 when a match is found. Targets of 3 MB
                        // or less are not reduced by 2.
                        val targetBitrate = (7650 * (if (requiredSize > 3.0) requiredSize - 2 else requiredSizeForBitrate)).toInt() / (videoDurationMs / 1000)
                        // largest resolution whose estimated size (MB) still fits the requested size
                        var matchingResolution = 100
                        while (matchingResolution > 0) {
                            val adjustedHeight = (matchingResolution / 100.0 * mediaInformation.height).toInt() and 1.inv()
                            val resolutionFactor = min(1.0, adjustedHeight.toDouble() / mediaInformation.height)
                            if (videoDurationMs / 60000.0 * ceil(videoBitrate * resolutionFactor).toInt() * 0.0075 <= requiredSize) {
                                fileInfo.resolutionPercentage = matchingResolution
                                // In this profile bitratePercentage carries the computed target
                                // bitrate rather than a percentage, and a later step copies it
                                // into bitrate. If no resolution fits, the caller's percentages
                                // remain.
                                fileInfo.bitratePercentage = targetBitrate.toInt()
                                break
                            }
                            matchingResolution--
                        }
                    } else if (fileInfo.compressionProfile === CompressionProfile.HIGH_QUALITY_FILE) {
                        // High quality keeps full size and 70% of the source video bitrate, so
                        // 4000 becomes 2800.
                        fileInfo.resolutionPercentage = 100
                        fileInfo.bitratePercentage = 70
                        fileInfo.bitrate = (mediaInformation!!.videoBitrate * 0.7f).toInt()
                    } else if (fileInfo.compressionProfile === CompressionProfile.LARGE_FILE) {
                        // Large file keeps full size, records 80 as the percentage and sets
                        // bitrate to 0.6 of the source, so 4000 becomes 2400.
                        fileInfo.resolutionPercentage = 100
                        fileInfo.bitratePercentage = 80
                        fileInfo.bitrate = (mediaInformation!!.videoBitrate * 0.6f).toInt()
                    } else if (fileInfo.compressionProfile === CompressionProfile.CUSTOM_RESOLUTION) {
                        // Keeps the source bitrate. Its size is settled in the general branch
                        // below, which this profile falls into.
                        fileInfo.resolutionPercentage = 100
                        fileInfo.bitratePercentage = 100
                        fileInfo.bitrate = (mediaInformation!!.videoBitrate * 1.0f).toInt()
                    }
                    // Info text, duration and resolution come from this file's own probe, not from
                    // the builder.
                    mediaInformation!!
                    fileInfo.ffInfoMessage = mediaInformation.mediainfo
                    fileInfo.duration = mediaInformation.duration
                    fileInfo.resolution = mediaInformation.resolution
                    val currentResolutionPercentage = fileInfo.resolutionPercentage
                    if (fileInfo.compressionProfile === CompressionProfile.USER_CUSTOM_RESOLUTION) {
                        // Width and height are both scaled by the chosen percentage and rounded
                        // down to even. At 41%, 1920x1080 gives 787.2 → 787 → 786 for the width
                        // and 442 for the height.
                        val originalHeight = mediaInformation.height.toDouble()
                        val scale = currentResolutionPercentage / 100.0
                        val adjustedWidth = (mediaInformation.width * scale).toInt() and 1.inv()
                        fileInfo.height = (originalHeight * scale).toInt() and 1.inv()
                        fileInfo.width = adjustedWidth
                        fileInfo.bitrate = fileInfo.bitratePercentage
                    } else if (fileInfo.compressionProfile === CompressionProfile.HIGH_QUALITY_FILE) {
                        fileInfo.width = mediaInformation.width
                        fileInfo.height = mediaInformation.height
                    } else if (fileInfo.compressionProfile === CompressionProfile.LARGE_FILE) {
                        fileInfo.width = mediaInformation.width
                        fileInfo.height = mediaInformation.height
                    } else {
                        // Other profiles scale by the percentage when it is neither 100 nor 0. At
                        // 100 or 0 they keep the source size when no height was set. When only a
                        // height is preset, an even width is derived from it: 720 on a 1920x1080
                        // source gives 1280.
                        if (currentResolutionPercentage != 100 && currentResolutionPercentage != 0) {
                            fileInfo.height = scaleDimension(mediaInformation.height, currentResolutionPercentage)
                            fileInfo.width = scaleDimension(mediaInformation.width, currentResolutionPercentage)
                        } else if (fileInfo.height == 0 && fileInfo.width == 0) {
                            fileInfo.height = mediaInformation.height
                            fileInfo.width = mediaInformation.width
                        } else if (fileInfo.height != 0 && fileInfo.width == 0) {
                            fileInfo.width = (fileInfo.height.toFloat() / mediaInformation.height * mediaInformation.width).toInt() and 1.inv()
                        }
                        // Bitrate is scaled the same way, so 50% of 4000 gives 2000. A value of
                        // 100 or 0 leaves the built bitrate unchanged.
                        val bitrateRatio = fileInfo.bitratePercentage
                        if (bitrateRatio != 100 && bitrateRatio != 0) {
                            fileInfo.bitrate = scaleDimension(mediaInformation.videoBitrate, bitrateRatio)
                        }
                    }
                    // Only the height is compared against the source.
                    fileInfo.isResolutionChanged = fileInfo.height != mediaInformation.height
                    val queue = processManager!!
                    // Wrapped as a VIDEO_COMPRESSOR process. A null result adds nothing, but the
                    // chain still advances.
                    val multiProcess = createMultiProcess(fileInfo, file)
                    if (multiProcess != null) {
                        // completed is cleared whenever a new entry is added to the queue.
                        queue.completed = false
                        (queue.processes()!! as ArrayList<MultiProcess>).add(multiProcess)
                    }
                    // After the last file, control passes to navigation. Otherwise the percentages
                    // are read again from the current profile and seek bars, using the same rules
                    // as queueSelectedFiles, before the next file is probed.
                    val nextIndex = ++currentFileIndex
                    if (nextIndex == mediaFiles!!.size) {
                        showAdThenProceed()
                    } else {
                        val adjustedResolutionPercentage: Int
                        val adjustedBitratePercentage: Int
                        val currentProfile = compressionProfile
                        if (currentProfile !== CompressionProfile.LOSSY_COMPRESSION && currentProfile !== CompressionProfile.USER_CUSTOM_RESOLUTION) {
                            if (currentProfile.resolutionDivisor != -1) {
                                val resolutionDivisor = compressionProfile.resolutionDivisor
                                adjustedBitratePercentage = 100
                                adjustedResolutionPercentage = 100 / resolutionDivisor
                            } else {
                                adjustedResolutionPercentage = 100
                                adjustedBitratePercentage = 100
                            }
                        } else {
                            adjustedResolutionPercentage = resolutionSeekBar!!.progress + 10
                            adjustedBitratePercentage = bitrateSeekBar!!.progress + 10
                        }
                        val remainingCount: Int = mediaFiles?.size!!
                        if (remainingCount > currentFileIndex) {
                            val nextFile = mediaFiles!![currentFileIndex]
                            queueCompression(nextFile, useOriginalName, finalName, adjustedResolutionPercentage, adjustedBitratePercentage, isReplaceWithOriginal)
                        }
                    }
                }
            }
        })
    }

    /**
     * Single-file queuing: creates the output directory if needed, sets the profile, output path
     * and replace flag on the builder, and adds one IN_QUEUE process for the selected file.
     */
    fun addSingleToQueue(fileName: String, isReplaceWithOriginal: Boolean) {
        val outPath = JsonConfig.outputDir
        val outDirectory = File(outPath)
        if (!outDirectory.exists()) {
            outDirectory.mkdirs()
        }

        compressingInfoBuilder!!.compressionProfile(compressionProfile)
        // Joins outPath, name and extension with no separator added after outPath, so outPath must
        // end with one: "out/", "clip" and "mp4" give "out/clip.mp4". The builder's output format
        // must already be set.
        compressingInfoBuilder!!.outputFilepath(String.format(Locale.US, "%s%s.%s", outPath!!, fileName, compressingInfoBuilder!!.outputFormat!!.extension))
        compressingInfoBuilder!!.isreplacewithoriginal = isReplaceWithOriginal

        val fileInfo = compressingInfoBuilder!!.build()
        fileInfo.compressionProcessStatus = CompressionStatus.IN_QUEUE

        val queue = processManager!!
        val multiProcess = createMultiProcess(fileInfo, getSelectedFile())
        if (multiProcess != null) {
            queue.completed = false
            queue.processes()!!.add(multiProcess)
        }
    }

    /**
     * Packs the info and the file into a VIDEO_COMPRESSOR MultiProcess; both queuing paths use it.
     */
    fun createMultiProcess(fileInfo: CompressingFileInfo?, selectedFile: MediaFile?): MultiProcess? {
        return MultiProcess.Builder().setProcessingInfo(fileInfo).setMediaFile(selectedFile).processorType(ProcessorType.VIDEO_COMPRESSOR).build()
    }

    /**
     * Rejects empty names and names containing /, \, ?, *, " or :, setting the invalid-name error
     * on the field; "a:b" fails here. Unless allowExisting is true, a name whose path under
     * parentPath already exists is also rejected, with the exists error.
     */
    fun validateFileName(editText: EditText, allowExisting: Boolean, parentPath: String): Boolean {
        val name = editText.text.toString()
        if (name.length == 0 || name.contains("/") || name.contains("\\") || name.contains("?") || name.contains("*") || name.contains("\"") || name.contains(":")) {
            editText.error = resources.getString(R.string.invalid_file_name)
            return false
        }
        if (!allowExisting && File(StringHelper.buildPath(name, parentPath)).exists()) {
            editText.error = getString(R.string.file_already_exists)
            return false
        }
        return true
    }

    /**
     * Enables the encoder picker and turns its label and toggle icon white. It expects tvPicker
     * and album_toggle in the current layout.
     */
    fun setupPickerStyle() {
        val format = findViewById<TextView>(R.id.tvPicker)
        val imgToggle = findViewById<ImageView>(R.id.album_toggle)
        encoderPickerLayout!!.isClickable = true
        format.setTextColor(resources.getColor(R.color.white))
        imgToggle.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Builds the hint in this order: size label, resolution word, resolution in brackets, a dash,
     * quality label, quality word. Locale.US fixes the formatting.
     */
    fun formatResolutionHint(resolution: String, sizeLabel: String, qualityLabel: String): String {
        return String.format(Locale.US, "%s %s (%s) - %s %s", sizeLabel, getString(R.string.resolution), resolution, qualityLabel, getString(R.string.quality))
    }

    /**
     * Runs UiTask 15 and shows a one-button error dialog, unless the activity is finishing.
     */
    override fun showRetrieveError() {
        runOnUiThread(UiTask(this, 15))
        val fileAlertDialog = Dialog(this)
        fileAlertDialog.setContentView(R.layout.layout_single_btn_dialog)
        val contentText = fileAlertDialog.findViewById<View>(R.id.tv_content) as TextView
        val dismissButton = fileAlertDialog.findViewById<View>(R.id.btn_positive) as AppCompatButton
        contentText.text = resources.getString(R.string.selected_files_retrieve_error)
        dismissButton.text = resources.getString(R.string.dismiss)
        dismissButton.setOnClickListener(DialogClick(this, fileAlertDialog, 0))
        fileAlertDialog.window!!.attributes.windowAnimations = R.style.SettingDialogAnimation
        if (!isFinishing) fileAlertDialog.show()
    }

    /**
     * Reads SELECTED_FILE lazily. In multi-process mode the extra is absent, so this returns null
     * on every call, and callers that force the result with !! must run only in single mode.
     */
    fun getSelectedFile(): MediaFile? {
        if (mediaFile == null) mediaFile = intent.getParcelableExtra<MediaFile>("SELECTED_FILE")
        return mediaFile
    }

    /**
     * Order matters here. Views are found before listeners are attached, the format holder and
     * catalogs exist before populateFormatSpinner, and isMultiProcess is set before the spinner is
     * filled, because populateFormatSpinner branches on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.layout_video_compressor)
        // Ad configuration is loaded only when the is_sunscribed preference is false.
        if (!MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", 0).getBoolean("is_sunscribed", false)) SetAdData.getAdDataFromConfig(this, false)
        encoderPickerLayout = findViewById<View>(R.id.ly_encoder_picker) as LinearLayout
        backButton = findViewById(R.id.btn_back)
        bannerAdContainer = findViewById(R.id.default_banner_ad_container_video_compress)
        shimmerContainer = bannerAdContainer!!.findViewById(R.id.shimmer_container_100)
        shimmerContainer!!.startShimmer()
        progressIndicator = findViewById(R.id.progress_indicator)
        largeTitleText = findViewById(R.id.tv_large_title)
        mediumTitleText = findViewById(R.id.tv_medium_title)
        smallTitleText = findViewById(R.id.tv_small_title)
        progressBarText = findViewById(R.id.pbText)
        fileNameText = findViewById<View>(R.id.tv_file_name) as TextView
        fileDurationText = findViewById<View>(R.id.tv_file_duration) as TextView
        videoResolutionText = findViewById<View>(R.id.tv_video_resolution) as TextView
        fileSizeText = findViewById<View>(R.id.tv_file_size) as TextView
        estimatedSizeText = findViewById<View>(R.id.tv_estimated_size) as TextView
        seekResolutionText = findViewById<View>(R.id.tv_sb_resolution) as TextView
        seekBitrateText = findViewById<View>(R.id.tv_sb_bitrate) as TextView
        resolutionPercentageText = findViewById<View>(R.id.tv_resolution_percentage) as TextView
        bitratePercentageText = findViewById<View>(R.id.tv_bitrate_percentage) as TextView
        sizeHintText = findViewById<View>(R.id.tv_size_hint_msg) as TextView
        thumbnailImage = findViewById(R.id.iv_thumbnail)
        indicatorView = findViewById(R.id.main_layout)
        resolutionPickerView = findViewById(R.id.ly_resoltion_picker)
        selectedResolutionContainer = findViewById(R.id.ly_selectedresolution)
        resolutionText = findViewById(R.id.tv_resolution)
        resolutionHintText = findViewById(R.id.tv_reso_hint)
        formatSpinner = findViewById<View>(R.id.spinner_format) as Spinner
        resolutionSeekBar = findViewById<View>(R.id.resolution_seekbar) as SeekBar
        bitrateSeekBar = findViewById<View>(R.id.bitrate_seekbar) as SeekBar
        compressButton = findViewById(R.id.btn_compress)
        findViewById<View>(R.id.compression_btn_container).setOnClickListener(ClickAction(this, 3))
        seekBarContainer = findViewById<View>(R.id.resolution_bitrate_seek_bar_container) as ConstraintLayout
        estimatedSizeContainer = findViewById<View>(R.id.estimated_size_container) as ConstraintLayout
        inputDetailsContainer = findViewById<View>(R.id.input_file_details_container_main) as ConstraintLayout
        multipleContainer = findViewById<View>(R.id.main_multiplecontainer) as ConstraintLayout
        previewPager = findViewById(R.id.imageSlidder)
        previousButton = findViewById(R.id.iv_previous)
        nextButton = findViewById(R.id.iv_next)
        val fabContainer = findViewById<View>(R.id.fab_btn_container) as LinearLayout
        smallFileHint = findViewById<View>(R.id.tv_hint_rb_small_file) as TextView
        mediumFileHint = findViewById<View>(R.id.tv_hint_rb_medium_file) as TextView
        largeFileHint = findViewById<View>(R.id.tv_hint_rb_large_file) as TextView
        highQualityHint = findViewById<View>(R.id.tv_hint_rb_high_quality_file) as TextView
        smallHqHint = findViewById<View>(R.id.tv_hint_rb_small_hq_file) as TextView
        mediumHqHint = findViewById<View>(R.id.tv_hint_rb_medium_hq_file) as TextView
        customResolutionRadio = findViewById(R.id.rb_custom_resolutions)
        highQualityRadio = findViewById(R.id.rb_high_quality_file)
        fitToEmailRadio = findViewById(R.id.rb_fit_to_email)
        largeFileRadio = findViewById(R.id.rb_large_file)
        lossyRadio = findViewById(R.id.rb_lossy_file)
        mediumFileRadio = findViewById(R.id.rb_medium_file)
        mediumHqRadio = findViewById(R.id.rb_medium_hq_file)
        smallFileRadio = findViewById(R.id.rb_small_file)
        smallHqRadio = findViewById(R.id.rb_small_hq_file)
        fitToEmailText = findViewById(R.id.tv_fit_toemail)

        // Runs UiTask 4 once, 5000 ms after creation.
        Handler().postDelayed(UiTask(this, 4), 5000L)
        resolutionSeekBar!!.setOnSeekBarChangeListener(SeekListener(this))
        bitrateSeekBar!!.setOnSeekBarChangeListener(BitrateSeekListener(this))
        // Each radio button gets a CheckChange or ClickAction variant by index. The index picks
        // the behaviour, so the indices must stay matched to these buttons.
        customResolutionRadio!!.setOnCheckedChangeListener(CheckChange(this, 0))
        fitToEmailRadio!!.setOnClickListener(ClickAction(this, 1))
        highQualityRadio!!.setOnCheckedChangeListener(CheckChange(this, 1))
        largeFileRadio!!.setOnCheckedChangeListener(CheckChange(this, 2))
        lossyRadio!!.setOnCheckedChangeListener(CheckChange(this, 3))
        mediumFileRadio!!.setOnCheckedChangeListener(CheckChange(this, 4))
        mediumHqRadio!!.setOnCheckedChangeListener(CheckChange(this, 5))
        smallFileRadio!!.setOnCheckedChangeListener(CheckChange(this, 6))
        smallHqRadio!!.setOnCheckedChangeListener(CheckChange(this, 7))
        // All six hint labels share one listener.
        val hintClickListener = ClickAction(this, 0)
        smallFileHint!!.setOnClickListener(hintClickListener)
        mediumFileHint!!.setOnClickListener(hintClickListener)
        largeFileHint!!.setOnClickListener(hintClickListener)
        highQualityHint!!.setOnClickListener(hintClickListener)
        smallHqHint!!.setOnClickListener(hintClickListener)
        mediumHqHint!!.setOnClickListener(hintClickListener)

        spinnerAdapter = SpinnerAdapter(this)
        formatSpinner!!.adapter = spinnerAdapter
        formatSpinner?.onItemSelectedListener = SpinnerListener(this)

        encoderPickerLayout!!.setOnClickListener(ClickAction(this, 2))
        outputTweakingContainer = findViewById(R.id.output_config_tweaking_components_container)
        val application = MyApplication.getInstance()!!
        // In the ONLY_CONVERSION mode the tweaking controls are hidden, and the profile makes
        // updateProgress hold the bitrate at 100%.
        when (application.processingMode) {
            MyApplication.ProcessingMode.ONLY_CONVERSION -> {
                outputTweakingContainer!!.visibility = View.GONE
                compressionProfile = CompressionProfile.ONLY_CONVERSION
            }
            else -> {}
        }

        formatHolder = getAppComponent()!!.formatHolder()
        mediaInfoTracker = getAppComponent()!!.conversionTracker()
        val resolutionHolder = formatHolder!!
        // Each catalog is created only when the holder has none (1 for u, 0 for t); otherwise the
        // existing one is reused.
        if (resolutionHolder.u as FormatCatalog? == null) {
            resolutionHolder.u = FormatCatalog(1)
        }
        resolutionCalculator = resolutionHolder.u as FormatCatalog?
        val formatsHolder = formatHolder!!
        if (formatsHolder.t as FormatCatalog? == null) {
            formatsHolder.t = FormatCatalog(0)
        }
        formatCatalog = formatsHolder.t as FormatCatalog?
        serviceHolder = getAppComponent()!!.fileRetriever
        processManager = getAppComponent()!!.processQueue()
        // First builder, with ORIGINAL output. Single mode replaces it through initCompressingInfo
        // below, while multi mode keeps it for the whole chain.
        val builder = CompressingFileInfo.Builder()
        compressingInfoBuilder = builder
        if (isMultiProcess) {
            builder.outputFormat = OutputFormat.ORIGINAL
        } else {
            builder.outputFormat = OutputFormat.ORIGINAL
        }
        fitToEmailText!!.text = resources.getString(R.string.fit_to_email) + " " + fitToEmailSizeMb + " MB"
        backButton!!.setOnClickListener(ClickAction(this, 4))

        val context: Context = MyApplication.getInstance()!!
        // Clears is_rewarded with a synchronous commit every time the screen is created.
        val editor = context.getSharedPreferences("video_compressor_shared_pref", 0).edit()
        editor.putBoolean("is_rewarded", false)
        editor.commit()
        mediaFile = intent.getParcelableExtra<MediaFile>("SELECTED_FILE")
        // No SELECTED_FILE means multi-process mode.
        if (mediaFile == null) {
            isMultiProcess = true
            runOnUiThread(UiTask(this, 2))
            val pleaseWait = getString(R.string.please_wait)
            runOnUiThread(TextTask(this, pleaseWait, 3))
            val holder = serviceHolder
            if (holder != null) {
                // Asks for the saved selection; the list arrives in onMediaFilesRetrieved.
                holder.getMediaRetriever().retrieveMediaFiles(this)
            }
            // Filled at once from the Original-based list, without waiting for the retrieved
            // files.
            populateFormatSpinner()
        } else {
            // Single mode shows the file name, duration and size first, then loads the thumbnail
            // with Glide, without animation and center-cropped.
            runOnUiThread(TextTask(this, getSelectedFile()!!.getFileName(), 1))
            val duration = getSelectedFile()!!.getDuration()
            runOnUiThread(TextTask(duration, this, 4))
            val size = getSelectedFile()!!.getSize()
            runOnUiThread(TextTask(this, size, 0))
            val selected = getSelectedFile()
            Glide.with(this).load(selected!!.fileUri).apply(RequestOptions().dontAnimate().centerCrop()).into(thumbnailImage!!)
            runOnUiThread(UiTask(this, 2))
            // The probe reports back through showMediaInfo. That method creates the builder
            // itself if initCompressingInfo has not run yet.
            mediaInfoTracker?.mediaFile = getSelectedFile()
            mediaInfoTracker?.register(this)
            // Replaces the first builder with one that holds this file's input path and format.
            initCompressingInfo()
            populateFormatSpinner()
            if (!MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", 0).getBoolean("is_sunscribed", false)) {
                AdManager.loadBanner(this, findBannerContainer(R.id.banner_container_videocompress) as LinearLayout?, shimmerContainer, SetAdData.LARGE_BANNER_ID_1, SetAdData.LARGE_BANNER_ID_2, SetAdData.LARGE_BANNER_ID_3, SetAdData.SHOW_BANNER_VIDEO_COMPRESSOR_ACTIVITY, null)
            } else {
                bannerAdContainer!!.visibility = View.GONE
                shimmerContainer!!.visibility = View.GONE
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0

        @JvmStatic
        fun showRenameDialog(extension: String?, activity: VideoCompressorActivity) {
            if (extension != null) {
                val multi = activity.isMultiProcess
                // Suggested base name: multi_process for several files, otherwise the file name
                // with spaces removed. It is passed to StringHelper.buildName together with the
                // extension.
                val customName = if (multi) "multi_process" else activity.getSelectedFile()!!.getFileName()!!.replace(" ", "")
                val newFileName = StringHelper.buildName(customName, extension)
                val progressIndicator: View? = activity.findViewById(R.id.progress_indicator)
                activity.renameDialog = Dialog(activity, R.style.dialogUI)
                activity.renameDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                activity.renameDialog!!.setContentView(R.layout.layout_video_detail_customize_dialog)
                activity.renameDialog!!.window!!.attributes.windowAnimations = R.style.SlideRightAnimation
                activity.renameDialog!!.setOnShowListener(ShowListener(progressIndicator, 0))
                activity.renameDialog!!.setCancelable(true)
                val titleTv = activity.renameDialog?.findViewById<View>(R.id.tv_title) as TextView
                activity.fileNameInput = activity.renameDialog?.findViewById<View>(R.id.et_input_field) as EditText
                val positiveButton = activity.renameDialog?.findViewById<TextView>(R.id.btn_positive)
                val negativeButton = activity.renameDialog?.findViewById<TextView>(R.id.btn_negative)
                val backButton = activity.renameDialog?.findViewById<View>(R.id.btn_dialog_back)
                activity.originalNameCheckBox = activity.renameDialog?.findViewById<View>(R.id.cb_original_file_name) as AppCompatCheckBox
                activity.replaceOriginalCheckBox = activity.renameDialog?.findViewById<View>(R.id.cb_replace_original_file) as AppCompatCheckBox
                titleTv.text = activity.resources.getString(R.string.enter_file_name)

                activity.fileNameInput?.setText(newFileName)
                activity.fileNameInput?.setSelectAllOnFocus(true)
                // In multi mode the field shows the file_name text, cannot take focus from Android
                // O on, and opens ClickAction 7 when tapped. Single mode focuses the field and
                // runs UiTask 25 after 20 ms.
                if (multi) {
                    activity.fileNameInput?.setText(activity.resources.getString(R.string.file_name))
                    activity.fileNameInput?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, activity.resources.getDrawable(R.drawable.ic_edit_vector), null)
                    activity.fileNameInput?.compoundDrawablePadding = 5
                    activity.fileNameInput?.setOnClickListener(ClickAction(activity, 7))
                    activity.fileNameInput!!.isCursorVisible = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        activity.fileNameInput!!.setFocusable(View.NOT_FOCUSABLE)
                    }
                } else {
                    activity.fileNameInput!!.requestFocus()
                    activity.fileNameInput!!.postDelayed(UiTask(activity, 25), 20L)
                }
                positiveButton!!.text = activity.resources.getString(R.string.start)
                negativeButton!!.text = activity.resources.getString(R.string.add_to_queue)
                // The original-name checkbox is hidden in single mode.
                if (!multi) activity.originalNameCheckBox!!.visibility = View.GONE
                activity.originalNameCheckBox!!.setOnCheckedChangeListener(CheckChange(activity, 8))
                // Both buttons share DialogPositiveClick: variant 0 sits on the start button and
                // variant 1 on the add-to-queue button.
                positiveButton.setOnClickListener(DialogPositiveClick(activity, multi, extension, 0))
                negativeButton.setOnClickListener(DialogPositiveClick(activity, multi, extension, 1))
                backButton!!.setOnClickListener(ClickAction(activity, 8))
                val outputPathTextView = activity.renameDialog!!.findViewById<View>(R.id.tv_custompath) as TextView
                var outputPath = JsonConfig.outputDir!!
                // The shared storage prefix is shown as PhoneStorage.
                outputPath = outputPath.replace("/storage/emulated/0", "PhoneStorage")
                outputPath = outputPath.replace("/storage/emulated/0", "PhoneStorage")
                outputPathTextView.text = outputPath
                if (!activity.isFinishing) activity.renameDialog!!.show()
            } else {
                Toast.makeText(activity, R.string.file_extention_alert_msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs ScreenStep 8; applyCustomFileSize calls it before changing the profile.
     */
    fun postUiUpdate() {
        ScreenStep(this, 8).run()
    }

    /**
     * Builds a fresh builder with ORIGINAL output and the selected file's path and input format,
     * dropping any earlier settings. It needs a SELECTED_FILE, and the input format is null while
     * formatCatalog is unset.
     */
    fun initCompressingInfo() {
        compressingInfoBuilder = CompressingFileInfo.Builder()
        compressingInfoBuilder!!.outputFormat = OutputFormat.ORIGINAL
        compressingInfoBuilder!!.inputFilepath(getSelectedFile()!!.filePath)
        val catalog = formatCatalog
        compressingInfoBuilder!!.inputFormat(
            if (catalog != null) catalog.formatOf(catalog.extensionOf(getSelectedFile()!!.filePath)!!)
            else null
        )
    }

    /**
     * Fills the format spinner from formatCatalog, using the Original label in multi mode and the
     * file's extension in single mode. After selecting the default index it applies that format
     * directly, so the builder holds it without relying on the spinner listener. Nothing happens
     * while the catalog is null.
     */
    fun populateFormatSpinner() {
        var formats: List<SpinnerModel>? = null
        val catalog = formatCatalog
        if (catalog != null) {
            if (isMultiProcess) formats = catalog.formatList(
                "Original",
                getString(R.string.pro)
            )
            else formats = catalog.formatList(
                catalog.extensionOf(getSelectedFile()!!.filePath).toString(),
                getString(R.string.pro)
            )
        }
        if (formats != null) {
            val defaultOutputIndex: Int = formatCatalog!!.defaultIndex(formats)
            spinnerAdapter!!.clear()
            spinnerAdapter!!.addAll(formats)
            spinnerAdapter!!.notifyDataSetChanged()
            formatSpinner!!.setSelection(defaultOutputIndex)
            applyOutputFormat(formats[defaultOutputIndex])
        }
    }

    /**
     * Builds the resolution choices and shows the default one. Multi mode lists Original, then
     * each catalog height. Single mode rounds an odd height down, walks the catalog from its last
     * entry to its first and skips heights above the source. The source height is inserted as
     * Original before the first smaller entry, or appended when no entry is smaller. With an array
     * of 240, 360, 480, 720 and 1080 and a 900-high source, the list is 900P Original, 720P, 480P,
     * 360P, 240P.
     */
    fun updateResolutionDisplayFromInfo(videoHeight: Int, isMultiProcess: Boolean) {
        val calculator = resolutionCalculator!!
        var height = videoHeight
        val resolutionFormats = ArrayList<SpinnerModel>()
        var isHeightFound = false
        if (isMultiProcess) {
            resolutionFormats.add(SpinnerModel("Original", null))
            val resolutions = calculator.resolutions as IntArray
            for (i in resolutions.indices.reversed()) {
                resolutionFormats.add(SpinnerModel(resolutions[i].toString() + "P", null))
            }
        } else {
            // 1081 becomes 1080, so it can match a catalog entry.
            if (height % 2 != 0) height -= 1
            val resolutions = calculator.resolutions as IntArray
            for (i in resolutions.indices.reversed()) {
                if (resolutions[i] == height) {
                    isHeightFound = true
                    resolutionFormats.add(
                        SpinnerModel(
                            height.toString() + "P",
                            "Original"
                        )
                    )
                } else if (resolutions[i] < height) {
                    if (!isHeightFound) {
                        isHeightFound = true
                        resolutionFormats.add(
                            SpinnerModel(
                                height.toString() + "P",
                                "Original"
                            )
                        )
                    }
                    resolutionFormats.add(
                        SpinnerModel(
                            resolutions[i].toString() + "P",
                            null
                        )
                    )
                }
            }
            if (!isHeightFound) {
                resolutionFormats.add(SpinnerModel("$height" + "P", "Original"))
            }
        }
        val defaultIndex: Int = resolutionCalculator!!.defaultIndex(resolutionFormats)
        spinnerModels = resolutionFormats
        val items = resolutionFormats[defaultIndex]
        if (items != null) {
            resolutionText!!.text = items.resolution_value
            // A null hint prints as "null", which hides the hint text.
            if (items.resolution_hint_value.toString() == "null") {
                resolutionHintText!!.visibility = View.GONE
            } else {
                resolutionHintText!!.visibility = View.VISIBLE
                resolutionHintText!!.text = items.resolution_hint_value
            }
            Log.i(
                "VideoCompressorScreenCo",
                "1 Resolution is " + items + ".resolution_hint_value and Proper is " + items.resolution_value
            )
        }
        // The picker gets this list and its default index, and spinnerModels holds the same list
        // for showMediaInfo.
        resolutionPickerView!!.setOnClickListener(ResolutionPickerClick(this, resolutionFormats, defaultIndex, 0))
    }

    /**
     * True for MPEG, MPG and VOB outputs, where the size estimate is replaced by the extension
     * label. It needs the builder to exist.
     */
    val isMpegFormat: Boolean
        get() {
            return when (compressingInfoBuilder!!.outputFormat) {
                OutputFormat.MPEG, OutputFormat.MPG, OutputFormat.VOB -> true
                else -> false
            }
        }

    /**
     * Applies a bitrate seek value with the 10-point offset, so 40 means 50%. Only single mode
     * with an estimate updates it. ONLY_CONVERSION fixes 100% and shows the base bitrate, while
     * other profiles apply the percentage and show the resulting bitrate. The predicted size is
     * then refreshed.
     */
    fun updateProgress(progress: Int, isGlideCall: Boolean) {
        val progress = progress + 10
        setPercentageText(progress)
        if (isGlideCall) ScreenStep(this, 1).run()
        if (!isMultiProcess && estimate != null) {
            if (compressionProfile === CompressionProfile.ONLY_CONVERSION) {
                estimate!!.applyBitratePercentage(100)
            } else {
                estimate!!.applyBitratePercentage(progress)
            }
            if (compressionProfile === CompressionProfile.ONLY_CONVERSION) {
                runOnUiThread(ProgressTask(this, estimate!!.baseBitrate(), 3))
            } else {
                runOnUiThread(ProgressTask(this, estimate!!.bitrate, 3))
            }
            updateEstimatedSize(estimate!!.estimatedSizeMb)
        }
    }

    /**
     * Shows the resolution percentage with the same 10-point offset. Only single mode with
     * updateUI set pushes the value into the estimate, through applyResolutionSelection with
     * updateUI true.
     */
    fun updateBitrateProgress(smallPercent: Boolean, progress: Int, updateUI: Boolean) {
        val percentage = progress + 10
        resolutionPercentageText!!.text = "$percentage%"
        if (updateUI) ScreenStep(this, 1).run()
        if (!isMultiProcess && updateUI) applyResolutionSelection(smallPercent, true, percentage)
    }

    /**
     * Switches to the USER_CUSTOM_RESOLUTION profile with a target size, even in multi mode, where
     * there is no estimate. In single mode it sets the predicted size from the current bitrate. It
     * then searches from 100% downward for the first height whose scaled bitrate fits, and stores
     * that percentage, the height and a target bitrate. If nothing fits, those three stay
     * unchanged.
     */
    fun applyCustomFileSize(sizeMb: Int) {
        postUiUpdate()
        userRequiredSize = sizeMb
        compressionProfile = CompressionProfile.USER_CUSTOM_RESOLUTION
        val current = estimate
        if (current != null) {
            val sizeDouble = sizeMb.toDouble()
            val bitrateKbps = current.bitrate.toDouble()
            val fileDurationMs = current.durationMillis.toDouble()
            // estimated output size in MB from duration and bitrate
            current.estimatedSizeMb = fileDurationMs / 60000.0 * bitrateKbps * 0.0075
            // Same formula as in queueCompression: 10 MB over 60 s gives (10 - 2) * 7650 / 60 =
            // 1020.
            val targetBitrate = ((if (sizeDouble > 3.0) sizeDouble - 2 else sizeDouble) * 7650).toInt() / (fileDurationMs / 1000)
            var matchingResolution = 100
            while (matchingResolution > 0) {
                val outputHeight = (matchingResolution / 100.0 * current.mediaInfo.height).toInt() and 1.inv()
                current.mediaInfo.width
                // The scale is capped by the estimate's maxScale.
                val scale = min(current.maxScale, outputHeight.toDouble() / current.mediaInfo.height)
                val outputBitrate = ceil(current.bitrate * scale).toInt().toDouble()
                if (current.durationMillis / 60000.0 * outputBitrate * 0.0075 <= sizeDouble) {
                    current.resolutionPercentage = matchingResolution
                    current.height = outputHeight
                    current.bitrate = targetBitrate.toInt()
                    return
                }
                matchingResolution--
            }
        }
    }

    /**
     * Reads the format named by the spinner entry's resolution_value and stores it on the builder.
     * Single mode then shows the extension for MPEG-family outputs or refreshes the predicted
     * size. The refresh is skipped while the builder's high-quality flag is on, or before the
     * probe has produced an estimate.
     */
    fun applyOutputFormat(model: SpinnerModel?) {
        val catalog = formatCatalog!!
        val outputFormat: OutputFormat? = catalog.formatOf(model!!.resolution_value)
        if (isMultiProcess) {
            compressingInfoBuilder!!.outputFormat(outputFormat)
        } else {
            compressingInfoBuilder!!.outputFormat(outputFormat)
            if (isMpegFormat) {
                runOnUiThread(
                    TextTask(
                        this,
                        compressingInfoBuilder!!.outputFormat!!.extension.uppercase(Locale.getDefault()),
                        2
                    )
                )
            } else if (estimate != null) {
                if (!compressingInfoBuilder!!.isHighQualityEnabled) {
                    updateEstimatedSize(estimate!!.estimatedSizeMb)
                }
            }
        }
    }

    /**
     * Applies a resolution entry. In multi mode only non-Original entries set a height, so
     * Original leaves the builder height as it was. In single mode the Original entry sets the
     * exact source height and any other entry sets its parsed height. The estimate always gets the
     * parsed height and a truncated percentage: 720 of 1080 gives 66. On a 1081-high source,
     * Original gives the builder 1081 but the estimate 1080 and 99%.
     */
    fun applyResolutionHeight(model: SpinnerModel?) {
        if (isMultiProcess) {
            if (!model!!.resolution_value.startsWith("Original")) {
                compressingInfoBuilder!!.height = resolutionCalculator!!.heightOf(model.resolution_value)
            }
            return
        }
        val selectedHeight = resolutionCalculator!!.heightOf(model!!.resolution_value)
        if (model.resolution_hint_value != null && model.resolution_hint_value == "Original") {
            compressingInfoBuilder!!.height(mediaInfo!!.height)
        } else {
            compressingInfoBuilder!!.height(selectedHeight)
        }
        val current = estimate
        if (current != null) {
            current.height = selectedHeight
            current.resolutionPercentage = (selectedHeight.toFloat() / current.mediaInfo.height * 100.0f).toInt()
        }
    }

    /**
     * Posts the width and height to the UI thread through ResolutionTask.
     */
    fun updateResolutionDisplay(width: Int, height: Int) {
        runOnUiThread(ResolutionTask(this, width, height))
    }

    /**
     * Back closes this screen with finish().
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Scales by a percentage and rounds down to even: 1920 at 33% gives 633.6, then 633, then 632.
     */
    fun scaleDimension(originalSize: Int, offset: Int): Int {
        return ((originalSize / 100.0 * offset).toInt()) and 1.inv()
    }

    /**
     * Lets another component supply the indicator view that updateFileExtensionDisplay hides.
     */
    fun setIndeterminate_progress_indicator(indeterminateProgressIndicator: View) {
        progressIndicator = indeterminateProgressIndicator
    }

    /**
     * Replaces the next button reference; onMediaFilesRetrieved attaches its click listener to
     * whichever view is set at that time.
     */
    fun setIv_next(ivNext: View) {
        nextButton = ivNext
    }

    fun setIv_previous(ivPrevious: View) {
        previousButton = ivPrevious
    }

    /**
     * Replaces the picker view that updateResolutionDisplayFromInfo attaches its click listener
     * to.
     */
    fun setResolutionSpinner(resolutionSpinner: View) {
        resolutionPickerView = resolutionSpinner
    }

    /**
     * Pairs an index with an optional label; as an inner class, each instance holds a reference to
     * the activity.
     */
    inner class IndexedLabel(val index: Int, val label: String?)
}
