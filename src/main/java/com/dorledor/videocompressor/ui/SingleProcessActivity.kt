/*
 * Runs a single video-mute job. The screen reads the chosen media file from the intent, asks for
 * an output name, and then binds to VideoConverterService, which runs an ffmpeg command that
 * copies the streams and drops the audio. Optional interstitial ads can sit before each of those
 * two steps. connectionStep records which step runPendingAction resumes after an ad callback. Once
 * bound, the activity registers as the service listener, follows progress and status callbacks,
 * and on success records file sizes in a content provider, requests a media scan and opens
 * VideoPlayActivity. The flags isProcessingDone, fromNotification and hasRetriedConversion decide
 * whether a new binding restarts the conversion or only registers for ads.
 */
package com.dorledor.videocompressor.ui

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.arthenica.mobileffmpeg.Config
import com.facebook.shimmer.ShimmerFrameLayout
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.MyApplication.ProcessingMode
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.CleanupTask
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.databinding.ActivitySingleProcessBinding
import com.dorledor.videocompressor.databinding.LayoutBannerAdBinding
import com.dorledor.videocompressor.databinding.LayoutProcessingBinding
import com.dorledor.videocompressor.databinding.LayoutTopHeaderBinding
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.services.VideoConverterService
import base.ViewBindingActivity
import com.technozer.customadstimer.AdManager as AdLoader
import config.JsonConfig
import java.io.File
import java.util.Locale
import prefs.getPrefBoolean
import prefs.putPrefBoolean
import repository.CompressionRepository
import status.CompressionStatus
import uriutil.MediaUriHelper
import utils.AppUtils

/**
 * The activity passes itself as the service callback, the repository listener, the
 * ServiceConnection given to bindService, and the click listener for all four buttons.
 */
class SingleProcessActivity :
    ViewBindingActivity<ActivitySingleProcessBinding>(ActivityBindingInflater),
    VideoConverterService.ConversionCallback,
    CompressionRepository.Listener,
    ServiceConnection,
    View.OnClickListener {

    companion object {
        /**
         * This is the starting value of connectionStep, and runPendingAction does nothing for it.
         */
        const val DEFAULT_FLAG = 0
    }

    /**
     * onFinished, onFailure and onStopped set this to true. onServiceConnected reads it to decide
     * whether to request an interstitial.
     */
    private var isProcessingDone: Boolean = false
    /**
     * This stays null until onServiceConnected runs. Later code dereferences it with !!, so those
     * paths require a completed binding.
     */
    private var converterService: VideoConverterService? = null
    /**
     * onNameConfirmed builds this path. When the activity reconnects to a service that is already
     * converting, the path is replaced with the service's current output path.
     */
    private var outputPath: String? = null
    private var selectedFile: MediaFile? = null
    private var inputPath: String? = null
    /**
     * onNameConfirmed builds this object. It is later replaced by the service's current file or by
     * each status callback.
     */
    private var compressingFileInfo: CompressingFileInfo? = null
    private lateinit var compressingFileInfoBuilder: CompressingFileInfo.Builder
    private var connectionStep = DEFAULT_FLAG
    /**
     * This holds the CompressionRepository, and its only use is registering this activity as a
     * listener in requestInterstitialAd.
     */
    private lateinit var adManager: CompressionRepository
    /**
     * When true, no SELECTED_FILE is read, so selectedFile and inputPath stay null unless a
     * running service supplies them.
     */
    private var fromNotification = false
    /**
     * This limits the restart in onServiceConnected to once per activity instance.
     */
    private var hasRetriedConversion = false

    override fun setupViews() {
        // Only VIDEO_MUTE is handled. Any other mode closes the screen, but the rest of setupViews
        // still runs.
        when (MyApplication.getInstance()!!.processingMode) {
            ProcessingMode.VIDEO_MUTE -> {
                binding.topHeaderView.root.findViewById<TextView>(R.id.tvTitle)
                    .setText(binding.topHeaderView.root.getResources().getString(R.string.mute_video))
                binding.topHeaderView.root.findViewById<TextView>(R.id.ivCrop).setVisibility(View.GONE)
                binding.topHeaderView.root.findViewById<LottieAnimationView>(R.id.animation_view_premium_crop)
                    .setVisibility(View.GONE)
            }

            else -> finish()
        }
        fromNotification = getIntent().getBooleanExtra("FROM_NOTIFICATION_KEY", false)
        compressingFileInfoBuilder = CompressingFileInfo.Builder()
        adManager = getAppComponent()!!.compressionRepository()
        if (!fromNotification) {
            // When the screen is not opened from the notification, the intent must carry a
            // MediaFile under SELECTED_FILE; if the extra is missing, the non-null cast throws.
            val file = getIntent().getParcelableExtra<MediaFile>("SELECTED_FILE") as MediaFile
            this.selectedFile = file
            this.inputPath = file.filePath
            this.compressingFileInfoBuilder.setInputFilePath(file.filePath)
        }
        // Ad configuration is loaded only for users without the subscribed preference.
        if (!MyApplication.getInstance()!!.getPrefBoolean("is_sunscribed", false)) {
            SetAdData.getAdDataFromConfig(this, false)
        }
        val shimmerFrameLayout = binding.defaultBannerAd.shimmerContainer
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.startShimmer()
        }
        // The step is set before either branch so that both the direct call and the ad callback
        // reach the name dialog.
        connectionStep = 1
        if (MyApplication.getInstance()!!.getPrefBoolean("is_sunscribed", false)) {
            runPendingAction()
        } else {
            // The flag is marked before the interstitial is requested. runPendingAction is passed
            // as the completion lambda so the flow continues from there.
            putPrefBoolean(SetAdData.KEY_IS_AD_SHOWING, true)
            AdLoader.showInterstitial(
                this,
                SetAdData.SHOW_INTER_VIDEO_COVERT_ACTIVITY,
                SharePrefUtils.getBoolean("show_loader_in_inter", false),
                SharePrefUtils.getInt("loading_time", 0),
                { runPendingAction() }
            )
        }
        binding.topHeaderView.root.findViewById<ImageView>(R.id.btnBack).setOnClickListener(this)
        binding.muteProgress.btnBackProgress.setOnClickListener(this)
        binding.btnEmptyBack.setOnClickListener(this)
        binding.muteProgress.btnCancel.setOnClickListener(this)
    }

    override fun runPendingAction() {
        // Step 1, set in setupViews, converts locally. Step 2, set once a file name is confirmed,
        // binds to the service instead. Any other value does nothing.
        if (connectionStep == 1) {
            // When the screen was opened from the notification, selectedFile is null, so the
            // dialog receives a null name through the safe call.
            showNameDialog(selectedFile?.getFileName(), inputPath)
        } else if (connectionStep == 2) {
            try {
                // BIND_AUTO_CREATE creates the service if it is not running. A failed bind is
                // ignored, so no callback follows.
                bindService(Intent(this, VideoConverterService::class.java), this, BIND_AUTO_CREATE)
            } catch (e: Exception) {
            }
        }
    }

    override fun onNameConfirmed(fileName: String) {
        // mkdirs creates any missing parent folders. It is skipped when the configured path is
        // empty.
        val folder = JsonConfig.outputDir.toString()
        if (!folder.isNullOrEmpty()) {
            File(folder).mkdirs()
        }
        // The output keeps the input's extension, taken from its URI.
        val uri = Uri.parse(inputPath)
        val extension = MediaUriHelper.getExtension(this, uri)
        val view = binding.muteProgress.root
        // selectedFile is dereferenced with !!, so this path needs the file from the intent, which
        // is only read when the screen is not opened from the notification.
        view.findViewById<TextView>(R.id.tv_compression_name).setText(selectedFile!!.getFileName())
        view.findViewById<TextView>(R.id.btn_addtoqueue).setVisibility(View.GONE)
        view.findViewById<ImageView>(R.id.btn_back_progress).setVisibility(View.GONE)
        // The format puts nothing between the folder and the name, so the folder must end with a
        // separator. For example, "/x/out/" with the name " clip " and the extension "mp4" gives
        // "/x/out/clip.mp4".
        outputPath = String.format(Locale.US, "%s%s.%s", folder, fileName.trim(), extension)
        compressingFileInfoBuilder.setOutputFilePath(outputPath)
        compressingFileInfo = compressingFileInfoBuilder.build()
        // Moving to step 2 makes the next runPendingAction call bind the service instead of
        // showing the dialog again.
        connectionStep = 2
        if (MyApplication.getInstance()!!.getPrefBoolean("is_sunscribed", false)) {
            runPendingAction()
        } else {
            // The ad flag is written with commit, which is synchronous, into the named preferences
            // file before the interstitial is requested.
            val key = SetAdData.KEY_IS_AD_SHOWING
            val sharedPreferences: SharedPreferences = getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putBoolean(key, true)
            editor.commit()
            AdLoader.showInterstitial(
                this,
                SetAdData.SHOW_INTER_CONFIRM_VIDEO_NAME_DIALOG,
                SharePrefUtils.getBoolean("show_loader_in_inter", false),
                SharePrefUtils.getInt("loading_time", 0),
                { runPendingAction() }
            )
        }
    }

    /**
     * Cancel opens a confirmation through showCancelDialog. Each of the three back buttons simply
     * finishes.
     */
    override fun onClick(view: View?) {
        when (view?.getId()) {
            R.id.btnBack -> finish()
            R.id.btnEmptyBack -> finish()
            R.id.btn_cancel -> showCancelDialog()
            R.id.btn_back_progress -> finish()
        }
    }

    /**
     * Users without a subscription see the square container, and a rectangle banner is loaded into
     * it with three fallback ids. Subscribed users get the shimmer stopped and the container
     * hidden.
     */
    fun loadBannerAd() {
        if (!MyApplication.getInstance()!!.getPrefBoolean(
                "is_sunscribed",
                false
            )
        ) {
            binding.muteProgress.squareAdLayout.root.setVisibility(View.VISIBLE)
            val defaultBannerAdBinding = binding.muteProgress.squareAdLayout
            AdLoader.loadBanner(
                this,
                binding.muteProgress.adContainer,
                defaultBannerAdBinding.root.findViewById<ShimmerFrameLayout>(R.id.shimmer_container_square),
                SetAdData.RECTANGLE_BANNER_ID_1,
                SetAdData.RECTANGLE_BANNER_ID_2,
                SetAdData.RECTANGLE_BANNER_ID_3,
                SetAdData.SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY,
                null
            )
            return
        }
        val shimmerFrameLayout = binding.muteProgress.squareAdLayout.root.findViewById<ShimmerFrameLayout>(R.id.shimmer_container_square)
        // The safe call covers a layout that has no shimmer view.
        shimmerFrameLayout?.stopShimmer()
        binding.muteProgress.squareAdLayout.root.setVisibility(View.GONE)
    }

    override fun onCompressionStatusChanged(compressingFileInfo: CompressingFileInfo) {
        this.compressingFileInfo = compressingFileInfo
        when (compressingFileInfo.getCompressionProcessStatus()) {
            CompressionStatus.SUCCESS -> onFinished(true)
            CompressionStatus.FAILED -> {
                compressingFileInfo.getOutputMessage()
                this.onFailure()
            }

            // If an in-progress status arrives while the bound service reports it is not
            // processing, the conversion is restarted while the retry count is below 3. For
            // example, counts 0, 1 and 2 restart, and a count of 3 goes on to onFailure.
            CompressionStatus.ON_PROGRESS -> {
                val videoConverterService = this.converterService
                if (videoConverterService != null && !videoConverterService.isProcessing) {
                    if (this.compressingFileInfo!!.getProcessRetryCount() < 3) {
                        startConverterService()
                        return
                    }
                }
                resources.getString(R.string.compression_fail_msg)
                onFailure()
            }

            else -> {}
        }
    }

    override fun onProgressUpdate(current: Long) {
        val videoConverterService = this.converterService
        // The service listener is reattached here if it was cleared, so status callbacks keep
        // reaching this activity.
        if (videoConverterService != null && videoConverterService.listener == null) {
            videoConverterService.listener = this
        }
        val defaultContentBinding = binding.muteProgress
        val root = defaultContentBinding.root
        if (root.getVisibility() != View.VISIBLE && root.getVisibility() != View.VISIBLE) {
            runOnUiThread { defaultContentBinding.root.visibility = View.VISIBLE }
        }
        // Each progress update posts a new delayed call on the main looper, so
        // setProcessActive(true) runs 100 ms after every update.
        Handler(Looper.getMainLooper()).postDelayed({ setProcessActive(true) }, 100)
        val duration = this.compressingFileInfo!!.duration
        Log.i(
            "Utilities",
            "getPercentage: " + current + " and " + duration
        )
        // current and duration must share units. For example, 4500 of 9000 gives 50. A zero
        // duration gives NaN when current is 0, which rounds to 0, and infinity otherwise, which
        // rounds to Int.MAX_VALUE and is clamped to 100.
        val progress = Math.round((current.toDouble() / duration * 100.0).toFloat()).coerceIn(
                    0,
                    100
                )
        // The progress bar is changed through runOnUiThread so the view is touched on the main
        // thread.
        runOnUiThread { binding.muteProgress.progressBar.progress = progress }
    }

    /**
     * Nothing is cleared here, so converterService keeps its last reference after a disconnect.
     */
    override fun onServiceDisconnected(className: ComponentName?) {
    }

    override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
        // The cast works only for the service's in-process LocalBinder.
        converterService = (service as VideoConverterService.LocalBinder).getService()
        // If the service is already converting, for example when the screen is reopened from the
        // notification, the activity adopts the service's file and paths instead of its own.
        if (converterService!!.isProcessing) {
            val fileInfo = converterService!!.currentFile
            this.compressingFileInfo = fileInfo!!
            inputPath = fileInfo.getInputFilePath()
            outputPath = compressingFileInfo!!.getOutputFilePath()
        }
        converterService!!.listener = this
        // An idle service that either came from the notification or has not finished triggers
        // registration for ads.
        if (!converterService!!.isProcessing &&
            (this.fromNotification || !this.isProcessingDone)
        ) {
            requestInterstitialAd()
        }
        // The service is idle: restart the conversion once, unless opened from the notification
        if (!converterService!!.isProcessing &&
            !this.fromNotification && !hasRetriedConversion
        ) {
            // compressingFileInfo must already exist here, which means onNameConfirmed has run.
            // The count raised here is the one that onCompressionStatusChanged compares against 3.
            compressingFileInfo!!.setProcessRetryCount(
                compressingFileInfo!!.getProcessRetryCount() + 1
            )
            this.hasRetriedConversion = true
            startConverterService()
            binding.muteProgress.root.setVisibility(View.VISIBLE)
            loadBannerAd()
            val textView = binding.muteProgress.root.findViewById<TextView>(R.id.tv_compression_name)
            textView.setText(selectedFile!!.getFileName())
            when (MyApplication.getInstance()!!.processingMode) {
                ProcessingMode.VIDEO_MUTE -> {
                    runOnUiThread {
                        // The arguments read the input with -i, copy the streams without
                        // re-encoding with -c copy, drop the audio with -an, and write to
                        // outputPath.
                        runFfmpegOnThread(
                            converterService, compressingFileInfo, arrayOf(
                                "-i", selectedFile?.filePath,
                                "-c", "copy",
                                "-an", outputPath
                            )
                        )
                    }
                }

                else -> {
                    finish()
                }
            }
        } else if (!converterService!!.isProcessing &&
            !this.fromNotification && !this.isProcessingDone
        ) {
            requestInterstitialAd()
        } else if (!converterService!!.isProcessing &&
            this.fromNotification && !this.isProcessingDone
        ) {
            requestInterstitialAd()
        }
    }

    /**
     * The activity stops the service, stores a record of both paths and both sizes, requests a
     * media scan, and then hands the output to the player.
     */
    override fun onFinished(success: Boolean) {
        setProcessActive(false)
        stopConverterService(converterService)
        this.isProcessingDone = true
        // Both resolution columns are stored as empty strings.
        val contentValues = ContentValues()
        contentValues.put("file_path", compressingFileInfo!!.outputFilePath)
        contentValues.put("input_file_path", compressingFileInfo!!.inputFilePath)
        contentValues.put("inputresolution", "")
        contentValues.put("inputfilesize", getFileSize(compressingFileInfo!!.inputFilePath))
        contentValues.put("outputfilesize", getFileSize(compressingFileInfo!!.outputFilePath))
        contentValues.put("outputresolution", "")
        contentResolver.insert(CustomContentProvider.CONTENT_URI, contentValues)
        try {
            val videoUriString = compressingFileInfo!!.getOutputFilePath()
            // A null output path makes Uri.fromFile throw. The catch absorbs it, so the scan is
            // skipped and navigation still happens.
            val videoUri = Uri.fromFile(if (videoUriString != null) File(videoUriString) else null)
            // The legacy scanner broadcast asks the media scanner to index the new file so it
            // appears in the gallery.
            sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", videoUri))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The player receives the activity's outputPath field, not the path held by
        // compressingFileInfo.
        val intent = Intent(this, VideoPlayActivity::class.java)
        intent.putExtra("video_path", outputPath)
        intent.putExtra("startedFromNotification", fromNotification)
        startActivity(intent)
        // Finishing removes this screen, so going back from the player does not return to it.
        finish()
    }

    /**
     * Unlike onFinished, this does not navigate anywhere, so the screen stays open after a
     * failure.
     */
    override fun onFailure() {
        setProcessActive(false)
        stopConverterService(converterService)
        this.isProcessingDone = true
    }

    override fun onStopped() {
        try {
            // The cleanup runs on a new background thread, and any error while starting it is only
            // printed.
            Thread(CleanupTask).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        this.isProcessingDone = true
    }

    override fun onCancelProcess() {
        // This runs only while the activity is not finishing and the service is converting. The !!
        // requires that the service has been bound.
        if (!isFinishing && converterService!!.isProcessing) {
            setProcessActive(false)
            converterService!!.cancelCompression()
            // The mobile-ffmpeg statistics callback is removed and its statistics are reset, so no
            // more progress reaches this screen.
            Config.enableStatisticsCallback(null)
            Config.resetStatistics()
            resetRanges()
            // When opened from the notification, cancelling opens HomeScreenActivity before
            // finishing. Otherwise it only shows a short toast.
            if (fromNotification) {
                startActivity(Intent(this, HomeScreenActivity::class.java))
            } else {
                Toast.makeText(this, "Process cancel", Toast.LENGTH_SHORT).show()
            }
            finish()
        }
    }

    fun onBackPressedAction() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing here ends the activity's use of the service once the activity is destroyed.
        releaseConverterService(converterService, this)
    }

    override fun onNameDialogCancelled() {
    }

    fun requestInterstitialAd() {
        // No ad is loaded directly. This only registers the activity with the repository, which
        // calls back through CompressionRepository.Listener.
        adManager.addListener(this)
    }

    /**
     * Each required child is checked in a fixed order. missingId is updated before each lookup, so
     * the thrown exception names the first view that is absent.
     */
    object ActivityBindingInflater : (LayoutInflater) -> ActivitySingleProcessBinding {
        override fun invoke(inflater: LayoutInflater): ActivitySingleProcessBinding {
            // The view is inflated with no parent and without attaching, and it becomes the
            // binding root.
            val view = inflater.inflate(R.layout.activity_single_process, null, false)
            var missingId = R.id.banner_container_video_mute
            if (AppUtils.findChildViewById(view, R.id.banner_container_video_mute) != null) {
                missingId = R.id.btnEmptyBack
                val btnEmptyBack = AppUtils.findChildViewById(view, R.id.btnEmptyBack) as ImageView?
                if (btnEmptyBack != null) {
                    missingId = R.id.default_banner_ad
                    val defaultBannerView: View? = AppUtils.findChildViewById(view, R.id.default_banner_ad)
                    if (defaultBannerView != null) {
                        val defaultBanner = LayoutBannerAdBinding.bind(defaultBannerView)
                        missingId = R.id.muteProgress
                        val muteProgressView: View? = AppUtils.findChildViewById(view, R.id.muteProgress)
                        if (muteProgressView != null) {
                            val muteProgress = LayoutProcessingBinding.bind(muteProgressView)
                            missingId = R.id.ry_ad_container
                            if (AppUtils.findChildViewById(view, R.id.ry_ad_container) != null) {
                                missingId = R.id.ry_list_empty_message
                                if (AppUtils.findChildViewById(view, R.id.ry_list_empty_message) != null) {
                                    missingId = R.id.topHeaderView
                                    val topHeaderView: View? = AppUtils.findChildViewById(view, R.id.topHeaderView)
                                    if (topHeaderView != null) {
                                        val topHeader = LayoutTopHeaderBinding.bind(topHeaderView)
                                        // The root must be a ConstraintLayout, or the cast throws.
                                        return ActivitySingleProcessBinding(
                                            view as ConstraintLayout,
                                            btnEmptyBack,
                                            defaultBanner,
                                            muteProgress,
                                            topHeader
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This point is reached only when a lookup above returned null, and the resource name
            // of that id goes into the exception message.
            val resourceName = view.getResources().getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }
}
