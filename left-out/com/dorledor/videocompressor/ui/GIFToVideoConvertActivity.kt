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
import androidx.appcompat.widget.z0_2

import com.applovin.impl.sdk.a0_2
import com.arthenica.mobileffmpeg.Config
import com.facebook.shimmer.ShimmerFrameLayout
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.databinding.ActivityGifToVideoConvertBinding
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.services.VideoConverterService

import adapter.FormatAdapter

import ads.AdManager

import base.BaseActivity

import config.FormatType
import config.JsonConfig

import data.FormatRepository

import java.io.File
import java.util.Locale

import listener.AdDismissCallback
import listener.FormatSelectedListener

import repository.CompressionRepository

import status.CompressionStatus

import task.ProgressTask

class GIFToVideoConvertActivity :
    BaseActivity<ActivityGifToVideoConvertBinding>(ActivityGifToVideoConvertBinding::inflate),
    View.OnClickListener,
    ServiceConnection,
    VideoConverterService.ConversionCallback,
    CompressionRepository.Listener {

    var launchMode = INITIAL_STATE
    var shimmerLayout: ShimmerFrameLayout? = null
    var selectedFile: MediaFile? = null
    var inputPath: String? = null
    var fileInfoBuilder: CompressingFileInfo.Builder? = null
    var outputPath: String? = null
    var currentFile: CompressingFileInfo? = null
    var converterService: VideoConverterService? = null
    var conversionDone = false
    var retried = false
    var connectionHelper: CompressionRepository? = null
    var formatAdapter: FormatAdapter? = null
    var formatRepository: FormatRepository? = null
    var formatType: FormatType? = null

    override fun setupUi() {
        fileInfoBuilder = CompressingFileInfo.Builder()
        connectionHelper = appContainer!!.compressionRepository()

        binding.topHeaderView.headerLayout.findViewById<TextView>(R.id.tvTitle).text =
            resources.getString(R.string.gif_to_video)

        // The SELECTED_FILE extra is required; if it is missing or not a MediaFile, the cast
        // throws and setup stops.
        val file = intent.getParcelableExtra<Parcelable>("SELECTED_FILE") as MediaFile
        selectedFile = file
        inputPath = file.filePath

        fileInfoBuilder!!.setInputFilePath(selectedFile!!.filePath)

        // Load preview with Glide
        com.bumptech.glide.b_2.c(this)
            .d(this)
            .l(inputPath)
            .e(e3.l_2.a)
            .q()
            .a(
                u3.e()
                    .g()
                    .b()
            )
            .y(binding.gifImage)

        // The subscription flag is read from preferences at each check rather than cached. The key
        // must keep this exact spelling to match what is stored.
        val isSubscribed = MyApplication.getContext()!!
            .getSharedPreferences("video_compressor_shared_pref", 0)
            .getBoolean("is_sunscribed", false)
        if (!isSubscribed) {
            SetAdData.getAdDataFromConfig(this, false)
        }

        binding.topHeaderView.btnHeaderAction.visibility = View.GONE

        shimmerLayout = binding.defaultBannerAd.shimmerContainer
        shimmerLayout?.b()

        // Format spinner; the repository is created lazily on first use
        val holder = appContainer!!.formatHolder()
        // Without a holder the repository stays null and the spinner is left empty. Otherwise the
        // first call stores a new repository in the holder and later calls reuse it.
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
        val formats = formatRepository?.getFormats("", "")
        // The adapter is cleared first, so a repeated setup does not duplicate entries.
        formatAdapter!!.clear()
        if (formats != null) {
            formatAdapter!!.addAll(formats)
        }
        formatAdapter!!.notifyDataSetChanged()

        binding.btnGifToVideo.setOnClickListener(this)
        binding.topHeaderView.headerLayout.findViewById<ImageView>(R.id.btnBack)
            .setOnClickListener(this)
        binding.multiProgressView.btnCancel.setOnClickListener(this)

        val isSubscribedPref = MyApplication.getContext()!!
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
            shimmerLayout?.c()
            binding.defaultBannerAd.bannerLayout.visibility = View.GONE
        }

        // Back always just finishes the activity, even while a conversion is shown.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            }
        )
    }

    override fun onEmptyCallback() = Unit

    override fun onServiceConnected(
        name: ComponentName?,
        binder: IBinder?
    ) {
        // The binder must be a FFServiceBinder; any other binder type throws ClassCastException
        // here.
        converterService = (binder as VideoConverterService.FFServiceBinder).service

        // Resume the state of a conversion that is already running
        if (converterService!!.isProcessing) {
            currentFile = converterService!!.currentFile
            inputPath = currentFile!!.inputFilePath
            outputPath = currentFile!!.outputFilePath
        }

        // The listener is attached before any command is sent, so progress and finish callbacks
        // reach this activity.
        converterService!!.listener = this

        if (!converterService!!.isProcessing && !conversionDone) {
            registerCompressionListener()
        }

        // The retried flag makes this block run once per activity instance, so a reconnect does
        // not send the command twice. The retry count also grows once per run, and the ON_PROGRESS
        // branch compares it against 3.
        if (!converterService!!.isProcessing && !retried) {
            currentFile!!.processRetryCount = currentFile!!.processRetryCount + 1
            retried = true
            resetProgressUi()
            binding.multiProgressView.root.visibility = View.VISIBLE
            showProcessingAd()

            binding.multiProgressView.root
                .findViewById<TextView>(R.id.tv_compression_name).text =
                selectedFile!!.fileName

            // The GP3 output is forced to 15 fps at 176x144. Every other format keeps the source
            // size and is written with yuv444p pixel format.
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
                runOnUiThread { onMessage(command) }
            } else {
                val command = arrayOf<String?>(
                    "-i",
                    selectedFile?.filePath,
                    "-pix_fmt",
                    "yuv444p",
                    outputPath
                )
                runOnUiThread { onMessage(command) }
            }
        } else if (!converterService!!.isProcessing && !conversionDone) {
            registerCompressionListener()
        } else {
            converterService!!
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) = Unit

    fun registerCompressionListener() {
        connectionHelper!!.addListener(this)
    }

    fun showProcessingAd() {
        val isSubscribedPref = MyApplication.getContext()!!
            .getSharedPreferences("video_compressor_shared_pref", 0)
            .getBoolean("is_sunscribed", false)

        if (!isSubscribedPref) {
            binding.multiProgressView.squareBannerAd.root.visibility = View.VISIBLE
            AdManager.loadBanner(
                this,
                binding.multiProgressView.adContainer,
                binding.multiProgressView.squareBannerAd.root
                    .findViewById<ShimmerFrameLayout>(R.id.shimmer_container_square),
                SetAdData.RECTANGLE_BANNER_ID_1,
                SetAdData.RECTANGLE_BANNER_ID_2,
                SetAdData.RECTANGLE_BANNER_ID_3,
                SetAdData.SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY,
                null
            )
        } else {
            binding.multiProgressView.squareBannerAd.root
                .findViewById<ShimmerFrameLayout>(R.id.shimmer_container_square)
                ?.c()
            binding.multiProgressView.squareBannerAd.root.visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnBack -> finish()
            R.id.btn_cancel -> confirmCancel()
            R.id.btnGifToVideo -> {
                launchMode = 1
                val isSubscribedPref = MyApplication.getContext()!!
                    .getSharedPreferences("video_compressor_shared_pref", 0)
                    .getBoolean("is_sunscribed", false)

                if (!isSubscribedPref) {
                    val sharedPreferences = getSharedPreferences("video_compressor_shared_pref", 0)
                    val editor = sharedPreferences.edit()
                    // commit() writes synchronously, so the flag is stored before showInterstitial
                    // runs. In this branch the conversion continues from the callback rather than
                    // from here.
                    editor.putBoolean(SetAdData.KEY_IS_AD_SHOWING, true)
                    editor.commit()
                    AdManager.showInterstitial(
                        this,
                        SetAdData.SHOW_INNER_GIF_TO_VIDEO_ACTIVITY,
                        SharePrefUtils.getBoolean("show_loader_in_inter", false),
                        SharePrefUtils.getInt("loading_time", 0),
                        AdDismissCallback(this, 0)
                    )
                } else {
                    startConversionByMode()
                }
            }
        }
    }

    override fun startConversionByMode() {
        // Mode 1 means the start button was pressed and the name step follows. Mode 2 means a name
        // was confirmed and the service gets bound. Any other value, including INITIAL_STATE, does
        // nothing.
        when (launchMode) {
            1 ->
                onNameConfirmedOrStart(
                    selectedFile?.fileName,
                    inputPath
                )

            2 ->
                runCatching {
                    // The flag value 1 is Context.BIND_AUTO_CREATE, so binding creates the service
                    // if needed. runCatching drops any binding exception, which leaves the screen
                    // without a conversion.
                    bindService(
                        Intent(
                            this,
                            VideoConverterService::class.java
                        ),
                        this,
                        1
                    )
                }
        }
    }

    override fun onNameConfirmed(str: String) {
        val appOutputDir = JsonConfig.outputDir.toString()
        if (!com.applovin.exoplayer2.common.base.e.A(appOutputDir)) {
            File(appOutputDir).mkdirs()
        }

        val multiView = binding.multiProgressView.root
        val titleView = multiView.findViewById<TextView>(R.id.tv_compression_name)

        titleView.text = selectedFile!!.fileName
        multiView.findViewById<TextView>(R.id.btn_addtoqueue).visibility = View.GONE
        multiView.findViewById<ImageView>(R.id.btn_back_progress).visibility = View.GONE

        // Any format whose name starts with GP3 maps to the "3gp" extension. Every other format's
        // name is used as-is, including its case.
        val extension = if (formatType.toString().startsWith("GP3")) {
            "3gp"
        } else {
            formatType.toString()
        }

        // No separator is inserted between directory and name, so appOutputDir must end with one.
        // With "/out/", name " clip " and GP3, the result is "/out/clip.3gp".
        outputPath = String.format(
            Locale.US,
            "%s%s.%s",
            appOutputDir,
            str.trim(),
            extension
        )

        fileInfoBuilder!!.setOutputFilePath(outputPath)
        currentFile = fileInfoBuilder!!.build()
        launchMode = 2

        val isSubscribedPref = MyApplication.getContext()!!
            .getSharedPreferences("video_compressor_shared_pref", 0)
            .getBoolean("is_sunscribed", false)

        if (!isSubscribedPref) {
            val sharedPreferences = getSharedPreferences("video_compressor_shared_pref", 0)
            val editor = sharedPreferences.edit()
            editor.putBoolean(SetAdData.KEY_IS_AD_SHOWING, true)
            editor.commit()
            AdManager.showInterstitial(
                this,
                SetAdData.SHOW_INTER_CONFIRM_VIDEO_NAME_DIALOG,
                SharePrefUtils.getBoolean("show_loader_in_inter", false),
                SharePrefUtils.getInt("loading_time", 0),
                AdDismissCallback(this, 1)
            )
        } else {
            startConversionByMode()
        }
    }

    override fun onStopped() {
        try {
            Thread(a0_2.w).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Setting this keeps a later service connection from registering the compression listener
        // again.
        conversionDone = true
    }

    override fun onProgressUpdate(progress: Long) {
        val service = converterService
        // The listener is re-attached if the service lost it, so later callbacks still arrive
        // here.
        if (service != null && service.listener == null) {
            service.listener = this
        }

        val progressView = binding.multiProgressView
        if (progressView.root.visibility != View.VISIBLE && progressView.root.visibility != View.VISIBLE) {
            runOnUiThread { updateMultiProgressUi(progressView) }
        }

        Handler(Looper.getMainLooper()).postDelayed(
            z0_2(this, 21),
            100L
        )

        val total = currentFile!!.duration
        Log.i("Utilities", "getPercentage: $progress and $total")

        // Worked example: progress 4500 with duration 9000 gives 50. A duration of 0 makes the
        // ratio NaN or infinite; Math.round turns NaN into 0 and infinity into Int.MAX_VALUE, and
        // the clamp then gives 0 or 100.
        val percentage = Math.max(
            0,
            Math.min(100, Math.round((progress.toDouble() / total * 100.0).toFloat()))
        )
        runOnUiThread(
            ProgressTask(
                this,
                percentage,
                5
            )
        )
    }

    override fun onFinished(success: Boolean) {
        setLoading(false)
        detachService(converterService)
        conversionDone = true

        // Resolutions are stored as empty strings; only paths and file sizes are recorded.
        val values = ContentValues().apply {
            put("file_path", currentFile!!.outputFilePath)
            put("input_file_path", currentFile!!.inputFilePath)
            put("inputresolution", "")
            put("inputfilesize", fileSizeOf(currentFile!!.inputFilePath))
            put("outputfilesize", fileSizeOf(currentFile!!.outputFilePath))
            put("outputresolution", "")
        }
        contentResolver.insert(CustomContentProvider.CONTENT_URI, values)

        // Let the media scanner pick up the new file
        runCatching {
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
                // The player receives outputPath, the field, not the path held by currentFile.
                putExtra("video_path", outputPath)
                putExtra("startedFromNotification", false)
            }
        )
        finish()
        binding.multiProgressView.root.visibility = View.GONE
    }

    override fun onFailure() {
        setLoading(false)
        detachService(converterService)
        conversionDone = true
    }

    override fun cancelConversion() {
        // A cancel only acts while the service is processing and the activity is not already
        // finishing.
        if (!isFinishing) {
            if (converterService!!.isProcessing) {
                setLoading(false)
                converterService!!.cancelCompression()
                Config.b = null
                Config.c()
                clearServiceState()
                Toast.makeText(this, "Process cancel", 0).show()
                finish()
            }
        }
    }

    override fun onError() {
        resources.getString(R.string.compression_fail_msg)
        onFailure()
    }

    override fun onCompressionStatus(info: CompressingFileInfo) {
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
                // attempts only resets the progress UI; anything else ends in onFailure.
                val isDead = service != null && !service.isProcessing &&
                        currentFile!!.processRetryCount < 3
                if (isDead) {
                    resetProgressUi()
                } else {
                    resources.getString(R.string.compression_fail_msg)
                    onFailure()
                }
            }

            else -> Unit
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
