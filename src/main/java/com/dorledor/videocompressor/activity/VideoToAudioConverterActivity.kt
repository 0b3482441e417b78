/*
 * Previews a picked video and extracts its audio track into an audio file through
 * VideoConverterService, which is both started and bound so the job keeps running while this
 * screen is stopped. When launched normally, onCreate reads the picked MediaFile, fills a
 * CompressingFileInfo.Builder and registers with ConversionTracker. When launched from the
 * service's notification, it binds at once. Once bound, onServiceConnected either adopts the
 * service's running job or, on the first idle connection, builds FFmpeg-style arguments and starts
 * a job. Status and progress come back through the callback methods, which route to onFinished,
 * onFailure or the progress bar; success hands off to AudioPlayActivity.
 */
package com.dorledor.videocompressor.activity

import android.app.Dialog
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.technozer.customadstimer.AdManager

import com.dorledor.videocompressor.Utilities.CleanupTask
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.facebook.shimmer.ShimmerFrameLayout
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.model.Command
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.MediaInfo
import com.dorledor.videocompressor.services.VideoConverterService

import com.dorledor.videocompressor.Utilities.FileShareHelper.formatSize
import com.dorledor.videocompressor.utils.PreferenceUtils
import fileutils.toPath

import tasks.ProgressTask

import ui.ActivityAction
import ui.ActivityClick
import ui.DismissDialogClick
import ui.FormatPickerClick
import ui.UiUpdate

import media.MediaUtils

import audio.AudioBitrate
import audio.AudioFormat

import repository.CompressionRepository

import tracker.ConversionTracker

import status.CompressionStatus

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The activity is its own ServiceConnection and its own service listener, so onStop detaches it
 * from the service and onStart or onServiceConnected attaches it again; onProgressUpdate also
 * restores the listener if it finds it cleared.
 */
class VideoToAudioConverterActivity : BaseActivity(), VideoConverterService.ConversionCallback, ServiceConnection, CompressionRepository.Listener, ConversionTracker.Listener {
    /**
     * Filled lazily by getSelectedFile from the SELECTED_FILE extra, so other code reads it
     * through that method rather than this field.
     */
    private var selectedFile: MediaFile? = null
    /**
     * Collects input path, duration and media details before conversion; onCreate stores the
     * duration in milliseconds so it matches the progress times the service reports.
     */
    internal var infoBuilder: CompressingFileInfo.Builder? = null
    /**
     * Latest job snapshot, either taken from a running service on connect or replaced by each
     * status callback; onServiceConnected needs it to be non-null when it starts a job.
     */
    internal var fileInfo: CompressingFileInfo? = null
    internal var inputPath: String? = null
    internal var outputPath: String? = null
    /**
     * Its extension picks both the output container and the codec: any format other than mp3 adds
     * the libfdk_aac encoder argument.
     */
    private var format: AudioFormat? = AudioFormat.MP3
    internal var bitrate: AudioBitrate? = AudioBitrate.BITRATE128
    private var compressionRepository: CompressionRepository? = null
    private var conversionTracker: ConversionTracker? = null
    var layout_view_audio_progress: View? = null
    /**
     * True when the intent carries FROM_NOTIFICATION_KEY, which the notification intent built in
     * onServiceConnected sets; in that mode onCreate reads no SELECTED_FILE and binds the service
     * immediately.
     */
    private var fromNotification = false
    /**
     * Playback position in milliseconds, written by ProgressUpdater on every tick and by the seek
     * bar handler.
     */
    private var position = 0
    /**
     * Set when preview playback ends; ProgressUpdater stops rescheduling itself while it is true.
     */
    internal var completed = false

    /**
     * Created without a looper argument, so it posts to the thread that constructs the activity,
     * which is the main thread; both the preview ticker and its cancellation go through it.
     */
    internal val handler: Handler = Handler()
    internal val progressRunnable: ProgressUpdater = ProgressUpdater()
    private var seekBar: SeekBar? = null
    internal var playButton: ImageView? = null
    internal var videoView: VideoView? = null
    internal var playIcon: ImageView? = null
    private var clickerSmall: View? = null
    internal var progressBar: ProgressBar? = null
    internal var processedCounter: TextView? = null
    internal var compressionName: TextView? = null
    var btn_back_progress: View? = null
    private var cancelButton: ImageView? = null
    /**
     * Becomes true the first time onServiceConnected starts a job, so later connections do not
     * start a second job and onStart knows to rebind.
     */
    private var retried = false
    /**
     * When true and the rebind path in onStart is not taken, onStart restarts the preview that
     * onPause paused.
     */
    internal var resumeRequested = false

    /**
     * Set by onFinished, onFailure and onStopped; once true, idle service connections no longer
     * register with the repository for this job.
     */
    private var conversionFinished = false

    /**
     * Chooses the branch in startBinding: 0 posts a UiUpdate with the format extension, 1 binds
     * the service and clears the notification, and other values do nothing.
     */
    internal var serviceState = 0

    internal var service: VideoConverterService? = null

    private var bannerContainer: LinearLayout? = null
    private var adContainer: View? = null
    private var shimmerLayout: ShimmerFrameLayout? = null

    private var nativeAdContainer: LinearLayout? = null
    private var progressAdContainer: View? = null
    private var progressShimmer: ShimmerFrameLayout? = null

    var indeterminate_progress_indicator: View? = null
    internal var fileNameView: TextView? = null
    internal var fileSizeView: TextView? = null
    private var thumbView: ImageView? = null
    internal var resolutionView: TextView? = null
    private var durationView: TextView? = null
    internal var thumbContainer: RelativeLayout? = null
    private var videoContainer: RelativeLayout? = null
    private var emptyMessage: View? = null
    private var bitrateContainer: LinearLayout? = null
    internal var dialog: Dialog? = null
    internal var fileNameEdit: EditText? = null
    private var pendingName: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display on for as long as this window is shown, so a long conversion or
        // preview does not let the screen time out.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.activity_video_to_audio_converter)
        findViewById<View>(R.id.btn_back)?.setOnClickListener(ActivityClick(this, 0))

        // The ad config and banners load only when the is_sunscribed preference is false;
        // otherwise the shimmer is stopped and the ad container hidden.
        if (!MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
                .getBoolean("is_sunscribed", false)) {
            SetAdData.getAdDataFromConfig(this, false)
        }

        layout_view_audio_progress = findViewById(R.id.layout_view_audio_progress)
        findViewById<TextView>(R.id.btn_addtoqueue).visibility = View.GONE
        cancelButton = layout_view_audio_progress!!.findViewById<ImageView>(R.id.btn_cancel)
        btn_back_progress = layout_view_audio_progress!!.findViewById<View>(R.id.btn_back_progress)

        btn_back_progress?.visibility = View.GONE
        indeterminate_progress_indicator = findViewById(R.id.progress_indicator)

        videoView = findViewById<VideoView>(R.id.video_view)
        fromNotification = intent.getBooleanExtra("FROM_NOTIFICATION_KEY", false)
        if (!fromNotification) {
            selectedFile = intent.getParcelableExtra<MediaFile>("SELECTED_FILE")
        }

        compressionRepository = getAppComponent()?.compressionRepository()
        val builder = CompressingFileInfo.Builder()
        infoBuilder = builder
        // MediaUtils gives seconds, scaled here to milliseconds; for example 95 s becomes 95000,
        // the unit onProgressUpdate divides by.
        if (!fromNotification) {
            builder.inputFilePath = getSelectedFile()?.filePath
            infoBuilder?.duration = MediaUtils.getDurationSeconds(this, Uri.parse(getSelectedFile()?.filePath)) * 1000
        }


        bannerContainer = findViewById(R.id.banner_container_videotoaudio)
        adContainer = findViewById(R.id.default_banner_ad_container_video_toaudio)
        // The shimmer is looked up inside the ad container, so it stays null when the layout has
        // no container and the later calls on it are skipped.
        shimmerLayout = if (adContainer != null) {
            adContainer!!.findViewById(R.id.shimmer_container_50)
        } else {
            null
        }
        shimmerLayout?.startShimmer()

        nativeAdContainer = findViewById(R.id.native_container_process)
        progressAdContainer = findViewById(R.id.default_banner_ad_container_progress)
        progressShimmer = if (progressAdContainer != null) {
            progressAdContainer!!.findViewById(R.id.shimmer_container_square)
        } else {
            null
        }

        if (!MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
                .getBoolean("is_sunscribed", false)) {
            AdManager.loadBanner(
                this,
                bannerContainer,
                shimmerLayout,
                SetAdData.BANNER_ID_1,
                SetAdData.BANNER_ID_2,
                SetAdData.BANNER_ID_3,
                SetAdData.SHOW_BANNER_VIDEO_TO_AUDIO_ACTIVITY,
                null
            )
        } else {
            shimmerLayout?.stopShimmer()
            adContainer?.visibility = View.GONE
        }

        thumbView = findViewById<ImageView>(R.id.iv_video_thumb)
        thumbContainer = findViewById<RelativeLayout>(R.id.ry_thumb_container)

        conversionTracker = getAppComponent()?.conversionTracker()
        emptyMessage = findViewById(R.id.ry_list_empty_message)
        findViewById<View>(R.id.btn_empty_back)?.setOnClickListener(ActivityClick(this, 1))
        findViewById<RelativeLayout>(R.id.btn_convert)
            ?.setOnClickListener(ActivityClick(this, 2))

        videoContainer = findViewById<RelativeLayout>(R.id.videoview_container)
        videoView?.setOnClickListener(ActivityClick(this, 3))
        clickerSmall = findViewById(R.id.list_item_video_clicker_small)
        clickerSmall?.setOnClickListener(ActivityClick(this, 4))

        playButton = findViewById<ImageView>(R.id.img_play)
        playButton?.setOnClickListener(ActivityClick(this, 5))
        playIcon = findViewById<ImageView>(R.id.iv_play)
        playIcon?.setOnClickListener(ActivityClick(this, 6))
        durationView = findViewById<TextView>(R.id.tv_video_duration)
        seekBar = findViewById<SeekBar>(R.id.play_progress_bar)

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                handler.removeCallbacks(progressRunnable)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                handler.removeCallbacks(progressRunnable)
                position = (seekBar.progress / 100.0 * ((videoView!!.duration.toInt()) / 1000)).toInt() * 1000
                videoView?.seekTo(seekBar.progress.toLong())
                // Updates resume only while the video is playing.
                if (videoView?.isPlaying()!!) {
                    scheduleProgressUpdates()
                }
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }
        })
        // Preparation and completion callbacks drive the preview: preparing seeks in, and
        // completion stops the ticker and reloads the source.
        videoView?.setOnPreparedListener(PreparedListener())
        videoView?.setOnCompletionListener(CompletionListener())
        fileNameView = findViewById<View>(R.id.tv_file_name) as TextView
        fileSizeView = findViewById<View>(R.id.tv_file_size) as TextView
        resolutionView = findViewById<View>(R.id.tv_video_resolution) as TextView
        runOnUiThread(UiUpdate(this, getSelectedFile()?.getFileName(), 1))

        findViewById<LinearLayout>(R.id.ly_audio_format_picker)
            ?.setOnClickListener(FormatPickerClick)
        bitrateContainer = findViewById<LinearLayout>(R.id.ly_audio_bitrate_picker)
        bitrateContainer?.setOnClickListener(ActivityClick(this, 7))


        // Kept so CompletionListener can reload the same source and onFinished can pass it on to
        // the player.
        inputPath = getSelectedFile()?.filePath

        Glide.with(this)
            .load(getSelectedFile()?.fileUri)
            .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
            .apply(RequestOptions().dontAnimate().centerCrop()).into(thumbView!!)
        videoView?.setVideoURI(getSelectedFile()?.fileUri)
        if (!fromNotification) {
            runOnUiThread(
                UiUpdate(
                    this,
                    getSelectedFile()?.size!!,
                    0
                )
            )
        }
        progressBar = layout_view_audio_progress!!.findViewById(R.id.progress_bar)
        processedCounter = layout_view_audio_progress!!.findViewById(R.id.tv_processed_counter)
        compressionName = layout_view_audio_progress!!.findViewById(R.id.tv_compression_name)

        cancelButton?.setOnClickListener(ActivityClick(this, 8))

        // From the notification, the running service is bound at once and its current job adopted
        // on connect; otherwise the tracker receives the picked file and this activity registers
        // as its listener.
        if (fromNotification) {
            bindService(
                Intent(
                    this,
                    VideoConverterService::class.java
                ), this, BIND_AUTO_CREATE
            )
        } else {
            runOnUiThread(ActivityAction(this, 7))
            conversionTracker?.mediaFile = getSelectedFile()
            conversionTracker?.register(this)
        }
    }

    /**
     * Returns false and puts an error on the field for the first rule that fails. The rules, in
     * order: the name is empty or contains any of / \ ? * " :, then it contains a space, then,
     * unless allowExisting is true, a file already exists at toPath(name, outputPath). For example
     * "my song" fails the space rule, "a:b" fails the character rule, and "song" passes when no
     * such file exists or existing files are allowed.
     */
    fun validateFileName(fileNameEdit: EditText, allowExisting: Boolean, outputPath: String): Boolean {
        var valid = true
        val nameToCheck = fileNameEdit.getText().toString()
        if (nameToCheck.length == 0 || nameToCheck.contains("/") || nameToCheck.contains("\\") || nameToCheck.contains("?")
                || nameToCheck.contains("*") || nameToCheck.contains("\"") || nameToCheck.contains(":")
        ) {
            fileNameEdit.setError(getResources().getString(R.string.invalid_file_name))
            valid = false
        } else if (nameToCheck.contains(" ")) {
            fileNameEdit.setError(getResources().getString(R.string.file_name_contains_space))
            valid = false
        } else if (false == allowExisting &&
            File(
                toPath(
                    nameToCheck,
                    outputPath
                )
            ).exists()
        ) {
            fileNameEdit.setError(getString(R.string.file_already_exists))
            valid = false
        }
        return valid
    }


    protected override fun onStart() {
        super.onStart()
        // onStop clears the listener and unbinds, so once a conversion has been started, or a
        // screen opened from the notification has bound, the service is rebound here to receive
        // callbacks again.
        if (retried || (fromNotification && service != null)) {
            bindService(
                Intent(
                    this,
                    VideoConverterService::class.java
                ), this, BIND_AUTO_CREATE
            )
            cancelNotification()
        } else {
            // Otherwise only the preview is resumed, and only when resumeRequested is set and it
            // is not already playing.
            if (!videoView!!.isPlaying() && resumeRequested) {
                videoView!!.start()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A job already marked SUCCESS when the screen resumes goes to onFinished(false), which
        // skips the content-provider record and media scan and only opens the player.
        if (fileInfo != null) {
            if (fileInfo!!.compressionProcessStatus === CompressionStatus.SUCCESS) {
                onFinished(false)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the preview is paused; the conversion runs in the started service and continues
        // while this activity is in the background.
        if (videoView!!.isPlaying()) {
            videoView!!.pause(false)
            playIcon!!.visibility = View.VISIBLE
        }
    }

    protected override fun onStop() {
        super.onStop()
        // The listener is detached before unbinding so the service stops calling into a stopped
        // activity; unbinding does not end a started service, so the job continues. unbindService
        // throws when this connection is not currently bound, which the try only logs.
        if (service != null) {
            service!!.listener = null
        }
        if (service != null) {
            try {
                unbindService(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    protected override fun onDestroy() {
        // Stops the preview and any queued tick so the handler holds no pending runnable for this
        // activity after destruction.
        videoView?.stopPlayback(true)
        handler.removeCallbacks(progressRunnable)
        super.onDestroy()
    }

    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
        // The binder is local, so the cast yields the service object itself and its methods run in
        // this process.
        this.service = (iBinder as VideoConverterService.LocalBinder).getService()
        // A running job replaces the local fileInfo and output path, so progress and the result
        // refer to the service's file, not a new one.
        if (this.service!!.isProcessing) {
            fileInfo = this.service?.currentFile
            outputPath = fileInfo?.outputFilePath
        }
        if (this.service != null) {
            this.service!!.listener = this
        }
        runOnUiThread(ActivityAction(this, 0))
        // When the service is idle and the screen came from the notification or the job has not
        // finished, this registers with the repository before any start is attempted.
        if (!this.service!!.isProcessing && (fromNotification || !conversionFinished)) {
            requestConversion()
        }
        // Start the conversion once when the service is idle and the screen was not opened from the notification
        if (!this.service!!.isProcessing && !fromNotification && !retried) {
            if (fileInfo != null) {
                // Each start bumps processRetryCount, which onCompressionStatusChanged compares
                // against 3 before it restarts the service.
                fileInfo!!.processRetryCount = fileInfo!!.processRetryCount + 1
            }
            retried = true
            // Starting the service as well as binding keeps it alive after this activity unbinds
            // in onStop, until onFinished or onFailure calls stopService.
            startConversionService()
            runOnUiThread(ActivityAction(this, 0))
            loadAd()
            // The arguments read as FFmpeg options: overwrite the output, drop video (-vn), take
            // the first audio stream (-map 0:a:0), resample to 44100 Hz stereo, then apply the
            // chosen bitrate and container format.
            val builder = Command.Builder()
            builder.overwriteOutput()
            builder.inputFilePath(getSelectedFile()?.filePath)
            builder.outputPath(outputPath)
            builder.customCommand("-vn")
            // The !! throws if format or its extension is null. Only non-mp3 formats name an
            // encoder; for mp3 the codec is left to FFmpeg's default for the -f format.
            if (!format?.extension!!.equals("mp3", ignoreCase = true)) {
                builder.customCommand("-c:a libfdk_aac")
            }
            builder.customCommand("-map 0:a:0")
            builder.customCommand("-ar 44100")
            builder.customCommand("-ac 2")
            builder.customCommand("-b:a " + bitrate?.bitratevalue)
            builder.customCommand("-f " + format?.extension)
            val arguments = builder.build().getArgumentsAsArray()
            if (service != null) {
                // fileInfo was built with the output path when the name was confirmed (UiUpdate),
                // or set by an earlier status callback.
                service!!.startConversion(arguments, fileInfo!!)
            }
            // The notification intent carries FROM_NOTIFICATION_KEY, so tapping it reopens this
            // screen in notification mode, which binds and adopts the running job.
            val notificationIntent =
                Intent(this, VideoToAudioConverterActivity::class.java)
            notificationIntent.putExtra("FROM_NOTIFICATION_KEY", true)
            service?.updateNotificationIntent(notificationIntent)
            // Stores in preferences that a single job is running; onFinished and onFailure clear
            // it.
            setSingleProcessActive(true)
        } else if (!this.service!!.isProcessing && !fromNotification && !conversionFinished) {
            requestConversion()
        } else if (!this.service!!.isProcessing && fromNotification && !conversionFinished) {
            requestConversion()
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
    }

    fun onIdle() {
    }

    /**
     * Stops the service, then on success records the output in CustomContentProvider and asks the
     * media scanner to index the file; with success false both steps are skipped. Either way the
     * player opens with outputPath and inputPath, and this screen finishes.
     */
    override fun onFinished(success: Boolean) {
        setSingleProcessActive(false)
        stopService(Intent(this, VideoConverterService::class.java))
        conversionFinished = true
        if (success) {
            val values = ContentValues()
            values.put(
                "file_path",
                fileInfo?.outputFilePath
            )
            values.put("input_file_path", fileInfo?.inputFilePath)
            values.put("inputresolution", "")
            values.put("inputfilesize", "")
            // The size is read from disk after the job; a null path gives 0, and a missing file
            // also reads as length 0.
            values.put(
                "outputfilesize", formatSize(
                    fileInfo!!.outputFilePath?.let { File(it).length() } ?: 0L))
            values.put("outputresolution", "")
            contentResolver.insert(CustomContentProvider.CONTENT_URI, values)
            // File with a null path throws, so a missing output path here only logs instead of
            // stopping the navigation that follows.
            try {
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(
                            File(fileInfo?.outputFilePath)
                        )
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val intent = Intent(this, AudioPlayActivity::class.java)
        intent.putExtra("audio_path", outputPath)
        intent.putExtra("inputfilepath", inputPath)
        intent.putExtra("startedFromNotification", fromNotification)
        startActivity(intent)
        finish()
    }

    /**
     * Each snapshot replaces fileInfo before branching, so onFinished reads the final paths.
     * SUCCESS goes to onFinished(true) and FAILED to onFailure. ON_PROGRESS restarts the service
     * when the bound service reports idle and processRetryCount is under 3; every other
     * ON_PROGRESS case falls through to onFailure. For example a count of 2 restarts, while 3
     * fails.
     */
    override fun onCompressionStatusChanged(status: CompressingFileInfo) {
        fileInfo = status
        if (status.compressionProcessStatus === CompressionStatus.SUCCESS) {
            onFinished(true)
        } else if (status.compressionProcessStatus === CompressionStatus.FAILED) {
            status.outputMessage
            onFailure()
        } else if (status.compressionProcessStatus === CompressionStatus.ON_PROGRESS) {
            if (service != null && !service!!.isProcessing && fileInfo!!.processRetryCount < 3) {
                startConversionService()
                return
            }
            resources.getString(R.string.compression_fail_msg)
            onFailure()
        }
    }

    override fun onFailure() {
        // Clears the single-job flag that onServiceConnected set when the job started.
        setSingleProcessActive(false)
        // A bound service outlives stopService and stays marked as processing, which would keep
        // back blocked, so its run is stopped as well.
        service?.stopConversion(true)
        stopService(Intent(this, VideoConverterService::class.java))
        conversionFinished = true
    }

    /**
     * A stopped job starts CleanupTask on a new thread and marks the job finished, but unlike
     * onFinished the screen stays open.
     */
    override fun onStopped() {
        try {
            Thread(CleanupTask).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        conversionFinished = true
    }

    override fun onProgressUpdate(timeInMillis: Long) {
        // Progress can arrive after onStop cleared the listener and the service was rebound, so
        // the listener is restored here.
        if (service != null && service!!.listener == null) {
            service!!.listener = this
        }
        if (layout_view_audio_progress == null) {
            layout_view_audio_progress = findViewById(R.id.layout_view_audio_progress)
        }
        // Only the first update, while the progress layout is hidden, reveals it and runs two
        // ActivityActions, the second 100 ms later on the main looper.
        if (layout_view_audio_progress != null && layout_view_audio_progress!!.visibility != View.VISIBLE) {
            layout_view_audio_progress?.visibility = View.VISIBLE
            runOnUiThread(ActivityAction(this, 4))
            Handler(Looper.getMainLooper()).postDelayed(ActivityAction(this, 5), 100)
        }
        // For example 30000 ms of a 120000 ms input gives 25, and readings past the end are capped
        // at 100.
        val durationInMillis = fileInfo?.duration!!
        Log.i("Utilities", "getPercentage: " + timeInMillis + " and " + durationInMillis)
        // Share of the input duration processed so far, clamped to 0..100
        val percentage = Math.max(0, Math.min(100, Math.round((timeInMillis.toDouble() / durationInMillis * 100.0).toFloat())))
        runOnUiThread(ProgressTask(this, percentage, 4))
    }


    /**
     * In notification mode, back returns to FilePickerActivity in VIDEO_TO_MP3 mode on a cleared
     * task when no service is bound, the service is idle or the empty message shows. Otherwise
     * back finishes only when no service is bound, the service is idle or the empty message is
     * visible; while a job runs it does nothing.
     */
    override fun onBackPressed() {
        videoView?.stopPlayback(true)
        handler.removeCallbacks(progressRunnable)
        if (fromNotification && (service == null || !service!!.isProcessing || emptyMessage!!.visibility == View.VISIBLE)) {
            val intent = Intent(this, FilePickerActivity::class.java)
            val app: MyApplication = MyApplication.getInstance()!!
            app.processingMode = MyApplication.ProcessingMode.VIDEO_TO_MP3
            intent.putExtra("FROM_NOTIFICATION_KEY", fromNotification)
            intent.putExtra("SELECTED_FILE", this.getSelectedFile())
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
            return
        }
        if (service == null) {
            finish()
            super.onBackPressed()
        }
        if (service != null && !service!!.isProcessing) {
            finish()
            super.onBackPressed()
            return
        }
        if (emptyMessage!!.visibility == View.VISIBLE) {
            finish()
            super.onBackPressed()
        }
    }

    /**
     * Called after rebinding in onStart and in startBinding; removes this app's notification with
     * id 222.
     */
    fun cancelNotification() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(222)
    }

    /**
     * Ticks every 100 ms on the main handler until completed. The seek bar uses milliseconds for
     * both max and progress, so the seek handler can pass its progress straight to seekTo, and the
     * text shows elapsed/total through formatTime.
     */
    inner class ProgressUpdater : Runnable {
        override fun run() {
            if (!completed) {
                position = videoView?.currentPosition?.toInt()!!
                if (seekBar != null) {
                    seekBar?.max = videoView?.duration?.toInt()!!
                }
                if (durationView != null) {
                    durationView!!.text =
                        TimeFormatter.formatTime(videoView?.currentPosition!!) + "/" + TimeFormatter.formatTime(
                            videoView?.duration!!
                        )
                }
                seekBar?.progress = position
                playButton?.setImageDrawable(resources.getDrawable(R.drawable.ic_pause))
                playIcon?.visibility = View.INVISIBLE
                handler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Runs after each setVideoURI, including the reload in CompletionListener, and moves playback
     * to 100 ms.
     */
    inner class PreparedListener : OnPreparedListener {
        override fun onPrepared() {
            if (videoView != null) {
                videoView!!.seekTo(100)
            }
        }
    }

    /**
     * Setting completed ends the ticker loop on its next run even if a tick is already queued.
     * Reloading the input path rewinds the preview for another play, and PreparedListener then
     * seeks it to 100 ms.
     */
    inner class CompletionListener : OnCompletionListener {
        override fun onCompletion() {
            completed = true
            handler.removeCallbacks(progressRunnable)
            handler.removeCallbacks(progressRunnable)
            if (videoView != null) {
                videoView!!.setVideoURI(Uri.parse(inputPath))
            }
            playButton?.setImageDrawable(resources.getDrawable(R.drawable.ic_play_vector))
            playIcon?.visibility = View.VISIBLE
        }
    }

    /**
     * Formats as mm:ss under one hour and hh:mm:ss from one hour up; anything under a second
     * prints 00:00. For example 65000 ms gives 01:05 and 3725000 ms gives 01:02:05.
     */
    companion object TimeFormatter {
        fun formatTime(milliseconds: Long): String {
            if (milliseconds < 1000) {
                return String.format("%02d:%02d", 0, 0)
            }
            val seconds = (milliseconds / 1000).toInt() % 60
            val minutes = (milliseconds / (1000 * 60)).toInt() % 60
            val hours = (milliseconds / (1000 * 60 * 60)).toInt() % 24
            return if (hours == 0) {
                String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                    seconds
                )
            } else {
                String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(milliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
                )
            }
        }
    }


    /**
     * Registers with the app's CompressionRepository; does nothing when the app component supplied
     * none.
     */
    fun requestConversion() {
        if (compressionRepository != null) {
            compressionRepository!!.addListener(this)
        }
    }

    fun startBinding() {
        when (serviceState) {
            0 -> runOnUiThread(
                UiUpdate(
                    format?.extension,
                    this
                )
            )

            // Mirrors the rebind in onStart: bind, then clear the notification.
            1 -> {
                bindService(
                    Intent(this, VideoConverterService::class.java), this, BIND_AUTO_CREATE
                )
                cancelNotification()
            }
        }
    }

    /**
     * Null info only hides the indicator. A source without a video stream shows a dismiss dialog,
     * unless the activity is finishing, and returns early, leaving the indicator as it was.
     * Otherwise the resolution is shown and the builder receives the media info message, duration
     * and resolution; this duration replaces the one onCreate set.
     */
    override fun showMediaInfo(information: MediaInfo?) {
        if (information != null) {
            if (!information.containsVideo()) {
                val alertDialog = Dialog(this)
                alertDialog.setContentView(R.layout.layout_single_btn_dialog)
                val tvMsg = alertDialog.findViewById<View>(R.id.tv_content) as TextView
                val btnSubscribe =
                    alertDialog.findViewById<View>(R.id.btn_positive) as AppCompatButton
                tvMsg.text = resources.getString(R.string.no_video_stream_found)
                btnSubscribe.text = resources.getString(R.string.dismiss)
                btnSubscribe.setOnClickListener(
                    DismissDialogClick(
                        alertDialog,
                        this
                    )
                )
                val window = alertDialog.window
                val wlp = window?.attributes
                if (wlp != null) {
                    wlp.windowAnimations = R.style.SettingDialogAnimation
                }
                if (!isFinishing()) {
                    alertDialog.show()
                }
                return
            }
            runOnUiThread(
                UiUpdate(
                    this,
                    information.resolution,
                    3
                )
            )
            // Recreates the builder with the input path when none exists, so the fields below
            // always have a target.
            if (infoBuilder == null) {
                infoBuilder = CompressingFileInfo.Builder().also {
                    it.inputFilepath(getSelectedFile()?.filePath)
                }
                infoBuilder?.inputFilepath(getSelectedFile()?.filePath)
            }
            infoBuilder?.ffInfoMessage(information.mediainfo)
            infoBuilder?.duration(information.duration)
            infoBuilder?.resolution(information.resolution)
        }
        indeterminate_progress_indicator?.visibility = View.GONE
    }

    /**
     * Persisted under single_process_status_active, so the value outlives this activity.
     */
    fun setSingleProcessActive(active: Boolean) {
        PreferenceUtils.setBoolean(this, "single_process_status_active", active)
    }

    /**
     * Clears any queued tick before posting a new one, so repeated calls leave a single ticker
     * running.
     */
    fun scheduleProgressUpdates() {
        try {
            handler.removeCallbacks(progressRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        handler.postDelayed(progressRunnable, 100)
    }

    /**
     * The notification intent built in onServiceConnected carries no SELECTED_FILE, so in
     * notification mode this returns null unless the launching intent had one.
     */
    fun getSelectedFile(): MediaFile? {
        if (selectedFile == null) {
            selectedFile = intent.getParcelableExtra<MediaFile>("SELECTED_FILE")
        }
        return selectedFile
    }

    /**
     * Loads the rectangle banner for the processing view when a job starts, under the same
     * is_sunscribed check as the banner in onCreate.
     */
    fun loadAd() {
        if (!MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
                .getBoolean("is_sunscribed", false)
        ) {
            AdManager.loadBanner(
                this,
                nativeAdContainer,
                progressShimmer,
                SetAdData.RECTANGLE_BANNER_ID_1,
                SetAdData.RECTANGLE_BANNER_ID_2,
                SetAdData.RECTANGLE_BANNER_ID_3,
                SetAdData.SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY,
                null
            )
        } else {
            progressShimmer?.stopShimmer()
            progressAdContainer?.visibility = View.GONE
        }
    }

    /**
     * Any exception from startService is only logged, and the caller continues as though the
     * service had started.
     */
    fun startConversionService() {
        try {
            val intent = Intent(this, VideoConverterService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startService(intent)
            } else {
                startService(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
