/*
 * Converts a chosen GIF into a video using a bound VideoConverterService that runs an ffmpeg
 * command, showing progress and, for users who are not subscribed, banner and interstitial ads.
 * The launchMode steps drive control. The convert button (after an optional interstitial) asks for
 * a file name. Confirming it builds the output path and the CompressingFileInfo, and binding the
 * service starts the job in onServiceConnected. Progress, success and failure return through the
 * service callbacks and the repository listener, which share currentFile, outputPath and the
 * conversionDone and retried flags. On success the result is stored in the content provider, sent
 * to the media scanner and opened in VideoPlayActivity.
 */
package com.dorledor.videocompressor.ui

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback

import com.arthenica.mobileffmpeg.Config
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.CleanupTask
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.databinding.ActivityGifToVideoConvertBinding
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.services.VideoConverterService

import adapters.SpinnerAdapter as FormatAdapter

import com.technozer.customadstimer.AdManager

import base.ViewBindingActivity

import config.OutputFormat as FormatType
import config.JsonConfig

import catalog.FormatCatalog as FormatRepository

import java.io.File
import java.util.Locale

import listener.FormatSelectedListener

import repository.CompressionRepository

import status.CompressionStatus

/**
 * The activity is its own click listener, service connection, conversion callback and repository
 * listener, so every outcome of the job ends up in this object's fields.
 */
class GIFToVideoConvertActivity :
    ViewBindingActivity<ActivityGifToVideoConvertBinding>(ActivityGifToVideoConvertBinding::inflate),
    View.OnClickListener,
    ServiceConnection,
    VideoConverterService.ConversionCallback,
    CompressionRepository.Listener {

    /**
     * Picks the step for runPendingAction: 0 before any action, 1 after the convert button (show
     * the name dialog), 2 after a name is confirmed (bind the service).
     */
    var launchMode = INITIAL_STATE
    var shimmerLayout: ShimmerFrameLayout? = null
    var selectedFile: MediaFile? = null
    var inputPath: String? = null
    /**
     * Gets the input path in setupViews and the output path in onNameConfirmed, and is built into
     * currentFile only after both are set.
     */
    var fileInfoBuilder: CompressingFileInfo.Builder? = null
    var outputPath: String? = null
    /**
     * Starts as the job built in onNameConfirmed. It is replaced by the service's file when a
     * running job is resumed, and by each status update from the repository.
     */
    var currentFile: CompressingFileInfo? = null
    var converterService: VideoConverterService? = null
    /**
     * Set when the job stops, finishes or fails; while false, an idle service connection registers
     * the repository listener again.
     */
    var conversionDone = false
    /**
     * Lets onServiceConnected start the ffmpeg command at most once for this activity instance,
     * even if the connection is made again.
     */
    var retried = false
    var connectionHelper: CompressionRepository? = null
    var formatAdapter: FormatAdapter? = null
    var formatRepository: FormatRepository? = null
    var formatType: FormatType? = null

    override fun setupViews() {
        fileInfoBuilder = CompressingFileInfo.Builder()
        connectionHelper = getAppComponent()!!.compressionRepository()

        binding.topHeaderView.root.findViewById<TextView>(R.id.tvTitle).text =
            resources.getString(R.string.gif_to_video)

        // The cast assumes the caller put a MediaFile under SELECTED_FILE; if the extra is
        // missing, casting null to the non-null type throws and setupViews fails.
        val file = intent.getParcelableExtra<Parcelable>("SELECTED_FILE") as MediaFile
        selectedFile = file
        inputPath = file.filePath

        fileInfoBuilder!!.setInputFilePath(selectedFile!!.filePath)

        // Load preview with Glide
        Glide.with(this)
            .load(inputPath)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .apply(
                RequestOptions()
                    .dontAnimate()
                    .centerCrop()
            )
            .into(binding.gifImage)

        // Subscribed users skip loading the ad config; the same "is_sunscribed" flag is read again
        // before each ad below.
        val isSubscribed = MyApplication.getInstance()!!
            .getSharedPreferences("video_compressor_shared_pref", 0)
            .getBoolean("is_sunscribed", false)
        if (!isSubscribed) {
            SetAdData.getAdDataFromConfig(this, false)
        }

        binding.topHeaderView.root.findViewById<TextView>(R.id.ivCrop).visibility = View.GONE

        shimmerLayout = binding.defaultBannerAd.shimmerContainer
        shimmerLayout?.startShimmer()

        // Format spinner; the repository is created lazily on first use
        val holder = getAppComponent()!!.formatHolder()
        // The first time, the repository is created and stored on the holder, so later reads of
        // the same holder get that instance; a null holder leaves formatRepository null.
        formatRepository = if (holder != null) {
            if (holder.t as FormatRepository? == null) {
                holder.t = FormatRepository(0)
            }
            holder.t as FormatRepository?
        } else {
            null
        }

        formatAdapter = FormatAdapter(this)
        binding.spinnerFormat.adapter = formatAdapter
        binding.spinnerFormat.onItemSelectedListener = FormatSelectedListener(this)
        val formats = formatRepository?.formatList("", "")
        formatAdapter!!.clear()
        // With no repository the adapter stays empty but is still notified, so the spinner shows
        // no formats.
        if (formats != null) {
            formatAdapter!!.addAll(formats)
        }
        formatAdapter!!.notifyDataSetChanged()

        binding.btnGifToVideo.setOnClickListener(this)
        binding.topHeaderView.root.findViewById<ImageView>(R.id.btnBack)
            .setOnClickListener(this)
        binding.multiProgressView.btnCancel.setOnClickListener(this)

        val isSubscribedPref = MyApplication.getInstance()!!
            .getSharedPreferences("video_compressor_shared_pref", 0)
            .getBoolean("is_sunscribed", false)

        if (!isSubscribedPref) {
            AdManager.loadBanner(
                this,
                binding.bannerContainerGifToVideo,
                shimmerLayout,
                SetAdData.BANNER_ID_1,
                SetAdData.BANNER_ID_2,
                SetAdData.BANNER_ID_3,
                SetAdData.SHOW_BANNER_GIF_TO_VIDEO_ACTIVITY,
                null
            )
        } else {
            shimmerLayout?.stopShimmer()
            binding.defaultBannerAd.root.visibility = View.GONE
        }

        // Back always closes the screen without the cancel dialog; onDestroy then releases the
        // service connection.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including the finish after a finished or cancelled job.
        releaseConverterService(converterService, this)
    }

    override fun onNameDialogCancelled() = Unit

    override fun onServiceConnected(
        name: ComponentName?,
        binder: IBinder?
    ) {
        // Assumes the binder is the service's LocalBinder, which holds only for a bind within the
        // same process.
        converterService = (binder as VideoConverterService.LocalBinder).getService()

        // Resume the state of a conversion that is already running
        if (converterService!!.isProcessing) {
            currentFile = converterService!!.currentFile
            inputPath = currentFile!!.inputFilePath
            outputPath = currentFile!!.outputFilePath
        }

        converterService!!.listener = this

        // The listener is registered only while nothing is running and the job has not ended.
        if (!converterService!!.isProcessing && !conversionDone) {
            registerCompressionListener()
        }

        // Needs currentFile from onNameConfirmed. The first start raises processRetryCount, for
        // example from 0 to 1, and onCompressionStatusChanged checks that count against 3.
        if (!converterService!!.isProcessing && !retried) {
            currentFile!!.processRetryCount = currentFile!!.processRetryCount + 1
            retried = true
            startConverterService()
            binding.multiProgressView.root.visibility = View.VISIBLE
            showProcessingAd()

            binding.multiProgressView.root
                .findViewById<TextView>(R.id.tv_compression_name).text =
                selectedFile!!.getFileName()

            // The 3GP command sets 15 frames per second and a 176x144 frame size; every other
            // format only sets the pixel format to yuv444p and lets ffmpeg choose the rest from
            // the output extension.
            if (formatType.toString() == "GP3") {
                val command = arrayOf<String?>(
                    "-i",
                    selectedFile?.filePath,
                    "-r",
                    "15",
                    "-s",
                    "176x144",
                    outputPath
                )
                runOnUiThread { runFfmpegOnThread(converterService, currentFile, command) }
            } else {
                val command = arrayOf<String?>(
                    "-i",
                    selectedFile?.filePath,
                    "-pix_fmt",
                    "yuv444p",
                    outputPath
                )
                runOnUiThread { runFfmpegOnThread(converterService, currentFile, command) }
            }
        } else if (!converterService!!.isProcessing && !conversionDone) {
            registerCompressionListener()
        } else {
            converterService!!
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) = Unit

    /**
     * Adds this activity to the repository, which reports status changes back through
     * onCompressionStatusChanged.
     */
    fun registerCompressionListener() {
        connectionHelper!!.addListener(this)
    }

    /**
     * Shows the square ad inside the progress view for users who are not subscribed; subscribers
     * get the placeholder stopped and hidden.
     */
    fun showProcessingAd() {
        val isSubscribedPref = MyApplication.getInstance()!!
            .getSharedPreferences("video_compressor_shared_pref", 0)
            .getBoolean("is_sunscribed", false)

        if (!isSubscribedPref) {
            binding.multiProgressView.squareAdLayout.root.visibility = View.VISIBLE
            AdManager.loadBanner(
                this,
                binding.multiProgressView.adContainer,
                binding.multiProgressView.squareAdLayout.root
                    .findViewById<ShimmerFrameLayout>(R.id.shimmer_container_square),
                SetAdData.RECTANGLE_BANNER_ID_1,
                SetAdData.RECTANGLE_BANNER_ID_2,
                SetAdData.RECTANGLE_BANNER_ID_3,
                SetAdData.SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY,
                null
            )
        } else {
            binding.multiProgressView.squareAdLayout.root
                .findViewById<ShimmerFrameLayout>(R.id.shimmer_container_square)
                ?.stopShimmer()
            binding.multiProgressView.squareAdLayout.root.visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnBack -> finish()
            R.id.btn_cancel -> showCancelDialog()
            R.id.btnGifToVideo -> {
                launchMode = 1
                val isSubscribedPref = MyApplication.getInstance()!!
                    .getSharedPreferences("video_compressor_shared_pref", 0)
                    .getBoolean("is_sunscribed", false)

                if (!isSubscribedPref) {
                    val sharedPreferences = getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    // commit writes the flag synchronously, so it is stored before the
                    // interstitial is shown; runPendingAction then runs as the interstitial's
                    // callback.
                    editor.putBoolean(SetAdData.KEY_IS_AD_SHOWING, true)
                    editor.commit()
                    AdManager.showInterstitial(
                        this,
                        SetAdData.SHOW_INNER_GIF_TO_VIDEO_ACTIVITY,
                        SharePrefUtils.getBoolean("show_loader_in_inter", false),
                        SharePrefUtils.getInt("loading_time", 0),
                        { runPendingAction() }
                    )
                } else {
                    runPendingAction()
                }
            }
        }
    }

    override fun runPendingAction() {
        when (launchMode) {
            1 ->
                showNameDialog(
                    selectedFile?.getFileName(),
                    inputPath
                )

            2 ->
                runCatching {
                    // BIND_AUTO_CREATE makes binding create the service if needed. runCatching
                    // drops any binding exception, which leaves the screen without a conversion.
                    bindService(
                        Intent(
                            this,
                            VideoConverterService::class.java
                        ),
                        this,
                        BIND_AUTO_CREATE
                    )
                }
        }
    }

    /**
     * Creates the output directory if it is missing, builds the output path, sets launchMode to 2
     * and, after an optional interstitial, reaches runPendingAction to bind the service.
     */
    override fun onNameConfirmed(fileName: String) {
        val appOutputDir = JsonConfig.outputDir.toString()
        if (!appOutputDir.isNullOrEmpty()) {
            File(appOutputDir).mkdirs()
        }

        val multiView = binding.multiProgressView.root
        val titleView = multiView.findViewById<TextView>(R.id.tv_compression_name)

        titleView.text = selectedFile!!.getFileName()
        multiView.findViewById<TextView>(R.id.btn_addtoqueue).visibility = View.GONE
        multiView.findViewById<ImageView>(R.id.btn_back_progress).visibility = View.GONE

        // A format whose text starts with "GP3" is saved as "3gp"; any other format's text is used
        // as the extension unchanged.
        val extension = if (formatType.toString().startsWith("GP3")) {
            "3gp"
        } else {
            formatType.toString()
        }

        // No separator is added between the directory and the name, so "/out/" and " clip " give
        // "/out/clip.3gp".
        outputPath = String.format(
            Locale.US,
            "%s%s.%s",
            appOutputDir,
            fileName.trim(),
            extension
        )

        fileInfoBuilder!!.setOutputFilePath(outputPath)
        currentFile = fileInfoBuilder!!.build()
        launchMode = 2

        val isSubscribedPref = MyApplication.getInstance()!!
            .getSharedPreferences("video_compressor_shared_pref", 0)
            .getBoolean("is_sunscribed", false)

        if (!isSubscribedPref) {
            val sharedPreferences = getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putBoolean(SetAdData.KEY_IS_AD_SHOWING, true)
            editor.commit()
            AdManager.showInterstitial(
                this,
                SetAdData.SHOW_INTER_CONFIRM_VIDEO_NAME_DIALOG,
                SharePrefUtils.getBoolean("show_loader_in_inter", false),
                SharePrefUtils.getInt("loading_time", 0),
                { runPendingAction() }
            )
        } else {
            runPendingAction()
        }
    }

    /**
     * Cleanup runs on a new thread; if the thread cannot start, the error is only printed.
     * conversionDone is set either way.
     */
    override fun onStopped() {
        try {
            Thread(CleanupTask).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        conversionDone = true
    }

    override fun onProgressUpdate(progress: Long) {
        val service = converterService
        // Attaches this activity as the listener again if the service has none, so a resumed job
        // keeps reporting here.
        if (service != null && service.listener == null) {
            service.listener = this
        }

        val progressView = binding.multiProgressView
        if (progressView.root.visibility != View.VISIBLE && progressView.root.visibility != View.VISIBLE) {
            runOnUiThread { progressView.root.visibility = View.VISIBLE }
        }

        // Each progress update posts another delayed setProcessActive(true) 100 ms later.
        Handler(Looper.getMainLooper()).postDelayed(
            { setProcessActive(true) },
            100L
        )

        val total = currentFile!!.duration
        Log.i("Utilities", "getPercentage: $progress and $total")

        // The percentage is rounded and clamped to 0..100. For example, progress 4500 of duration
        // 9000 gives 50. A zero duration gives NaN, which rounds to 0, or infinity, which is
        // clamped to 100.
        val percentage = Math.max(
            0,
            Math.min(100, Math.round((progress.toDouble() / total * 100.0).toFloat()))
        )
        runOnUiThread {
            binding.multiProgressView.progressBar.progress = percentage
        }
    }

    /**
     * Stops the service, stores a row with the input and output paths and sizes, asks the media
     * scanner to index the output, and then opens it in the player.
     */
    override fun onFinished(success: Boolean) {
        setProcessActive(false)
        stopConverterService(converterService)
        conversionDone = true

        val values = ContentValues().apply {
            put("file_path", currentFile!!.outputFilePath)
            put("input_file_path", currentFile!!.inputFilePath)
            put("inputresolution", "")
            put("inputfilesize", getFileSize(currentFile!!.inputFilePath))
            put("outputfilesize", getFileSize(currentFile!!.outputFilePath))
            put("outputresolution", "")
        }
        contentResolver.insert(CustomContentProvider.CONTENT_URI, values)

        // Let the media scanner pick up the new file
        runCatching {
            // runCatching drops any error here, such as a null output path, so the player still
            // opens.
            val outUri = Uri.fromFile(currentFile!!.outputFilePath?.let { File(it) })
            sendBroadcast(
                Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    outUri
                )
            )
        }

        startActivity(
            Intent(
                this,
                VideoPlayActivity::class.java
            ).apply {
                // Uses the outputPath field, which is set in onNameConfirmed or taken from the
                // service file when a running job was resumed.
                putExtra("video_path", outputPath)
                putExtra("startedFromNotification", false)
            }
        )
        finish()
        binding.multiProgressView.root.visibility = View.GONE
    }

    /**
     * A failure stops the service and marks the job done, but stores nothing and keeps the screen
     * open.
     */
    override fun onFailure() {
        setProcessActive(false)
        stopConverterService(converterService)
        conversionDone = true
    }

    /**
     * Runs only while the service is converting and the activity is not finishing. It turns off
     * and resets the mobile-ffmpeg statistics callback so no further progress is reported, then
     * closes the screen.
     */
    override fun onCancelProcess() {
        if (!isFinishing) {
            if (converterService!!.isProcessing) {
                setProcessActive(false)
                converterService!!.cancelCompression()
                Config.enableStatisticsCallback(null)
                Config.resetStatistics()
                resetRanges()
                Toast.makeText(this, "Process cancel", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Only hands off to onFailure.
     */
    fun onError() {
        resources.getString(R.string.compression_fail_msg)
        onFailure()
    }

    /**
     * Every status update replaces currentFile, so the retry count and paths read below come from
     * the repository's latest copy.
     */
    override fun onCompressionStatusChanged(info: CompressingFileInfo) {
        currentFile = info

        when (info.compressionProcessStatus) {
            CompressionStatus.SUCCESS -> onFinished(true)
            CompressionStatus.FAILED -> {
                info.outputMessage
                onFailure()
            }

            CompressionStatus.ON_PROGRESS -> {
                // Restart the process if the service went idle, up to three attempts
                val service = converterService
                // retryCount is increased in onServiceConnected. An idle service below three
                // attempts only starts the service again; anything else ends in onFailure.
                val isDead = service != null && !service.isProcessing &&
                        currentFile!!.processRetryCount < 3
                // For example, after one start processRetryCount is 1, so an idle service starts
                // again. Once the count reaches 3, or if the service is unbound or still busy, the
                // update ends in onFailure.
                if (isDead) {
                    startConverterService()
                } else {
                    resources.getString(R.string.compression_fail_msg)
                    onFailure()
                }
            }

            else -> Unit
        }
    }

    companion object {
        /**
         * The launchMode value before any button is pressed, when runPendingAction does nothing.
         */
        const val INITIAL_STATE = 0
    }
}
