/*
 * Runs one loop job as a small state machine. pendingAction records which step an interstitial, or
 * a subscriber's skip, should resume, and runPendingAction dispatches it. Step 2 binds
 * VideoConverterService so that onServiceConnected can start the FFmpeg run. The activity is
 * itself the ServiceConnection and the ConversionCallback, so progress, finish, failure and stop
 * come back as calls here, and they read fileInfo for the duration and paths. started stops a
 * second launch, and fromNotification makes the screen attach to a job already running instead of
 * reading a picked file.
 */
package com.dorledor.videocompressor.ui

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.viewbinding.ViewBinding
import base.ViewBindingActivity
import com.arthenica.mobileffmpeg.Config
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.CleanupTask
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.databinding.LayoutBannerAdBinding
import com.dorledor.videocompressor.databinding.LayoutProcessingBinding
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.services.VideoConverterService
import com.technozer.customadstimer.AdManager
import config.JsonConfig
import prefs.getPrefBoolean
import prefs.putPrefBoolean
import uriutil.MediaUriHelper
import java.io.File
import java.util.Locale

/**
 * Loop: writes the picked video repeated the chosen number of times (two or more) into a new file
 * in the app's folder, through the converter service, as the other single-file tools do: save,
 * interstitial, output name, interstitial, run; the output is recorded and opened in the player.
 * Opened again from the progress notification, it follows the running job.
 */
class VideoLoopActivity : ViewBindingActivity<ViewBinding>({ inflater ->
    val view = inflater.inflate(R.layout.activity_video_loop, null, false)
    /**
     * The binding is a bare lambda that returns the inflated root, so the views are looked up by
     * id rather than through generated fields.
     */
    ViewBinding { view }
}), View.OnClickListener, ServiceConnection, VideoConverterService.ConversionCallback {

    private var selectedFile: MediaFile? = null
    private var converterService: VideoConverterService? = null
    private var fileInfo: CompressingFileInfo? = null
    private var outputPath: String? = null
    // Counts the total plays and never drops below 2, because loop_less stops there; the FFmpeg
    // argument is this value minus one.
    private var repeatCount = 2
    /** 1 asks for the output name, 2 binds the service, which then runs the job. */
    private var pendingAction = 0
    // Set when this screen launches the job and cleared by onFailure, so that a later save can
    // launch it again.
    private var started = false
    private var fromNotification = false
    private lateinit var progress: LayoutProcessingBinding

    // The key is read exactly as spelled; when it is true, the banner is hidden and interstitials
    // are skipped.
    private val isSubscribed: Boolean
        get() = getPrefBoolean("is_sunscribed", false)

    override fun setupViews() {
        // On the notification path no SELECTED_FILE is read, so selectedFile stays null and the
        // paths come from the service's current file.
        fromNotification = intent.getBooleanExtra("FROM_NOTIFICATION_KEY", false)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.loop_video)
        findViewById<View>(R.id.ivCrop).visibility = View.GONE
        findViewById<View>(R.id.animation_view_premium_crop).visibility = View.GONE
        progress = LayoutProcessingBinding.bind(findViewById(R.id.loopProgress))
        progress.btnBackProgress.visibility = View.GONE
        findViewById<View>(R.id.btn_addtoqueue).visibility = View.GONE
        showCount()

        val banner = LayoutBannerAdBinding.bind(findViewById(R.id.default_banner_ad))
        if (!isSubscribed) {
            SetAdData.getAdDataFromConfig(this, false)
            banner.shimmerContainer.startShimmer()
            AdManager.loadBanner(this, findViewById<LinearLayout>(R.id.banner_container_video_loop), banner.shimmerContainer,
                SetAdData.BANNER_ID_1, SetAdData.BANNER_ID_2, SetAdData.BANNER_ID_3,
                SetAdData.SHOW_BANNER_VIDEO_LOOP_ACTIVITY, null)
        } else {
            banner.root.visibility = View.GONE
        }

        for (id in intArrayOf(R.id.btnBack, R.id.loop_less, R.id.loop_more, R.id.btnSaveLoop)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        progress.btnCancel.setOnClickListener(this)

        if (fromNotification) {
            // Binds at once; because fromNotification is set, onServiceConnected only adopts a
            // running job and never starts a new one.
            bindService(Intent(this, VideoConverterService::class.java), this, BIND_AUTO_CREATE)
        } else {
            selectedFile = intent.getParcelableExtra("SELECTED_FILE")
            Glide.with(this).load(selectedFile!!.filePath)
                .apply(RequestOptions().dontAnimate().centerCrop())
                .into(findViewById(R.id.videoThumb))
        }
    }

    private fun showCount() {
        findViewById<TextView>(R.id.loop_count).text = repeatCount.toString()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBack -> finish()
            // Enforces the floor of 2 plays.
            R.id.loop_less -> if (repeatCount > 2) {
                repeatCount--
                showCount()
            }
            R.id.loop_more -> {
                // There is no upper bound.
                repeatCount++
                showCount()
            }
            R.id.btnSaveLoop -> {
                // Records step 1 before the ad, so the ad's completion callback asks for the
                // output name.
                pendingAction = 1
                showInterstitial(SetAdData.SHOW_INTER_VIDEO_LOOP_ACTIVITY)
            }
            R.id.btn_cancel -> showCancelDialog()
        }
    }

    /** Subscribers go straight on; everyone else sees an interstitial first, flagged as showing. */
    private fun showInterstitial(showKey: String) {
        if (isSubscribed) {
            runPendingAction()
        } else {
            // Marks an ad as showing in preferences before the interstitial is requested.
            putPrefBoolean(SetAdData.KEY_IS_AD_SHOWING, true)
            AdManager.showInterstitial(this, showKey, SharePrefUtils.getBoolean("show_loader_in_inter", false),
                SharePrefUtils.getInt("loading_time", 0)) { runPendingAction() }
        }
    }

    override fun runPendingAction() {
        when (pendingAction) {
            1 -> showNameDialog(selectedFile?.getFileName(), selectedFile?.filePath)
            2 -> bindService(Intent(this, VideoConverterService::class.java), this, BIND_AUTO_CREATE)
        }
    }

    /** The output keeps the input's container; its length, for the progress, is the input's times the count. */
    override fun onNameConfirmed(fileName: String) {
        val folder = JsonConfig.outputDir
        File(folder).mkdirs()
        val inputPath = selectedFile!!.filePath
        val extension = MediaUriHelper.getExtension(this, Uri.parse(inputPath))
        // The folder and name are joined without adding a separator, and the name is trimmed. For
        // example, folder "/out/", name " clip " and extension "mp4" give "/out/clip.mp4".
        outputPath = String.format(Locale.US, "%s%s.%s", folder, fileName.trim(), extension)
        val builder = CompressingFileInfo.Builder()
        builder.setInputFilePath(inputPath)
        builder.setOutputFilePath(outputPath)
        // For example, a 10,000 ms input looped 3 times gives 30,000 ms, which is the denominator
        // for onProgressUpdate.
        builder.setDuration(selectedFile!!.durationInMillis * repeatCount)
        fileInfo = builder.build()
        // Step 2 makes the next runPendingAction bind the service.
        pendingAction = 2
        showInterstitial(SetAdData.SHOW_INTER_CONFIRM_VIDEO_NAME_DIALOG)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val service = (binder as VideoConverterService.LocalBinder).getService()
        converterService = service
        // When a job is already running, its file replaces the local one, so progress and finish
        // use that job's paths and duration.
        if (service.isProcessing) {
            fileInfo = service.currentFile
            outputPath = fileInfo!!.outputFilePath
        }
        // Registered before any start, so that no callback from the new run is missed.
        service.listener = this
        if (service.isProcessing) {
            progress.root.visibility = View.VISIBLE
        } else if (!fromNotification && !started) {
            started = true
            startConverterService()
            progress.root.visibility = View.VISIBLE
            progress.root.findViewById<TextView>(R.id.tv_compression_name).text = selectedFile!!.getFileName()
            // -stream_loop n adds n plays after the first, and the streams are copied as they are.
            runFfmpegOnThread(service, fileInfo, arrayOf(
                "-stream_loop", (repeatCount - 1).toString(), "-i", selectedFile!!.filePath, "-c", "copy", outputPath
            ))
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    override fun onProgressUpdate(time: Long) {
        val duration = fileInfo!!.duration
        // For example, 15,000 ms of 30,000 ms gives 50. With a zero duration the ratio is NaN or
        // infinity; these round to 0 or Int.MAX_VALUE and are then clamped to 0..100.
        progress.progressBar.progress = Math.round((time.toDouble() / duration * 100.0).toFloat()).coerceIn(0, 100)
    }

    override fun onFinished(success: Boolean) {
        setProcessActive(false)
        stopConverterService(converterService)
        // Records the job for the provider's history; both resolution columns are stored empty for
        // loops.
        val values = ContentValues()
        values.put("file_path", fileInfo!!.outputFilePath)
        values.put("input_file_path", fileInfo!!.inputFilePath)
        values.put("inputresolution", "")
        values.put("inputfilesize", getFileSize(fileInfo!!.inputFilePath))
        values.put("outputfilesize", getFileSize(fileInfo!!.outputFilePath))
        values.put("outputresolution", "")
        contentResolver.insert(CustomContentProvider.CONTENT_URI, values)
        // Asks the media scanner to index the new file so that other apps can see it.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(outputPath!!))))
        startActivity(Intent(this, VideoPlayActivity::class.java)
            .putExtra("video_path", outputPath)
            .putExtra("startedFromNotification", fromNotification))
        finish()
    }

    override fun onFailure() {
        setProcessActive(false)
        stopConverterService(converterService)
        progress.root.visibility = View.GONE
        // Clearing started and the service lets a later save bind again and launch a new run.
        started = false
        converterService?.let {
            it.listener = null
            // The listener is detached before unbinding, so the released service no longer calls
            // into this screen.
            unbindService(this)
        }
        converterService = null
    }

    override fun onStopped() {
        // CleanupTask runs on its own thread so that it stays off the main thread.
        Thread(CleanupTask).start()
    }

    override fun onCancelProcess() {
        val service = converterService
        // Acts only while a job is actually running and the screen is not already closing.
        if (!isFinishing && service != null && service.isProcessing) {
            setProcessActive(false)
            service.cancelCompression()
            // Detaches mobile-ffmpeg's statistics callback and clears its last statistics, so the
            // cancelled run stops feeding progress.
            Config.enableStatisticsCallback(null)
            Config.resetStatistics()
            resetRanges()
            Toast.makeText(this, "Process cancel", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /** A job still running goes on without this screen: the service then records it and notifies. */
    override fun onDestroy() {
        // A non-null converterService means the connection succeeded, so unbinding is only
        // attempted after a bind; the listener is cleared first so no callback reaches destroyed
        // views.
        converterService?.let {
            it.listener = null
            unbindService(this)
        }
        super.onDestroy()
    }
}
