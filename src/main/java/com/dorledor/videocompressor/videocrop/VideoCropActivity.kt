/*
 * Lets the user choose a time range and a crop rectangle on a video preview, then has a bound
 * converter service run an FFmpeg trim-and-crop, showing progress until the result opens in the
 * player screen. onCreate wires the views and the ad slots, and openVideo loads the file into the
 * preview player and reads its size and rotation. showMediaInfo fills the thumbnail strip and
 * scales both seek bars once the probed media details arrive. When the service connects,
 * onServiceConnected builds the FFmpeg argument array from startSeconds, endSeconds and the crop
 * view's rectangle and hands it to the service. Status then comes back through
 * onCompressionStatusChanged and onProgressUpdate and ends in onFinished or onFailure, which stop
 * the service and clear the single-process flag. A launch from the notification carries no
 * selected file and instead attaches to the running service to keep showing its progress.
 */
package com.dorledor.videocompressor.videocrop

import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.arthenica.mobileffmpeg.Config
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.technozer.customadstimer.AdManager
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.CleanupTask
import com.dorledor.videocompressor.Utilities.FileShareHelper
import com.dorledor.videocompressor.activity.BaseActivity
import com.dorledor.videocompressor.activity.FilePickerActivity
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.dorledor.videocompressor.crystalrangeseekbar.widgets.CrystalSeekbar
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.MediaInfo
import com.dorledor.videocompressor.services.VideoConverterService
import com.dorledor.videocompressor.utils.PreferenceUtils
import com.dorledor.videocompressor.videocrop.cropview.window.CropVideoView
import com.dorledor.videocompressor.videocrop.player.VideoPlayer
import media.MediaUtils
import repository.CompressionRepository
import resolver.FileUriResolver
import status.CompressionStatus
import tracker.ConversionTracker

import java.io.File

/**
 * This one instance is the listener for the player, the service connection, the converter service,
 * the compression repository, the preset rows and the conversion tracker, so every callback below
 * reads and writes the same fields.
 */
class VideoCropActivity : BaseActivity(), VideoPlayer.PlayerCallback, ServiceConnection,
    VideoConverterService.ConversionCallback,
    CompressionRepository.Listener, View.OnClickListener,
    ConversionTracker.Listener {

    /**
     * Preview player created in openVideo; it stays null until a readable file has been opened.
     */
    var videoPlayer: VideoPlayer? = null

    /**
     * Play toggle; playbackProgressTask puts the play drawable back when playback passes the range
     * end, and onServiceConnected disables it once a conversion is scheduled.
     */
    var playButton: ImageView? = null

    /**
     * Starts the crop; onServiceConnected disables it together with the play button when it
     * schedules a conversion.
     */
    var cropButton: View? = null

    /**
     * Crop overlay drawn on the preview player; its cropRect supplies the FFmpeg crop values, and
     * it needs videoWidth, videoHeight and videoRotation from openVideo and showMediaInfo.
     */
    var cropView: CropVideoView? = null

    /**
     * Labels beside the range bar; showMediaInfo makes them visible and sets the end label to the
     * full length.
     */
    var startDurationText: TextView? = null

    var endDurationText: TextView? = null

    @JvmField
    var layout_view_crop_progress: View? = null

    /**
     * Cancel button inside the progress overlay, wired to CancelListener in onCreate.
     */
    var cancelButton: ImageView? = null

    /**
     * Back button inside the progress overlay, hidden in onCreate.
     */
    var backProgressButton: ImageView? = null

    /**
     * Progress bar looked up inside the overlay in onCreate.
     */
    var progressBar: ProgressBar? = null

    var processedCounterText: TextView? = null

    var compressionNameText: TextView? = null
    /**
     * Path of the video to open: taken from the selected file in onCreate, or from the service's
     * current file in onServiceConnected when a conversion is already running.
     */
    var inputPath: String? = null

    /**
     * When true, onStart resumes preview playback, but only if neither rebind condition there
     * applies.
     */
    var resumeOnStart: Boolean = false

    @JvmField
    var selectedFile: MediaFile? = null

    /**
     * Service instance from the LocalBinder, set in onServiceConnected and null until the first
     * bind completes.
     */
    var converterService: VideoConverterService? = null
    /**
     * Collects the input path, probe message, duration and resolution of the file being processed.
     */
    var infoBuilder: CompressingFileInfo.Builder? = null

    /**
     * Status record shared with the service; replaced on every onCompressionStatusChanged and read
     * by onFinished, onProgressUpdate, onResume and onServiceConnected.
     */
    var compressingInfo: CompressingFileInfo? = null

    /**
     * Set once a conversion ends in success, failure or stop; while false, onServiceConnected
     * re-registers this activity with the repository.
     */
    var processingFinished: Boolean = false

    /**
     * True when launched with FROM_NOTIFICATION_KEY; such a launch reads no selected file and
     * binds to the running service instead of opening a preview.
     */
    var fromNotification: Boolean = false

    /**
     * Set when onServiceConnected schedules a conversion; later binds then skip building a new
     * command, and onStart rebinds instead of resuming playback.
     */
    var retryScheduled: Boolean = false

    /**
     * Destination file of the conversion; it is the last FFmpeg argument and is passed as
     * video_path to VideoPlayActivity.
     */
    var outputPath: String? = null

    /**
     * Empty-state view shown when the input is missing or permission is denied; onBackPressed
     * treats it being visible as leave to exit.
     */
    var emptyMessageView: View? = null

    /**
     * Repository whose listeners this activity joins in startCompressionTask, which leads to
     * onCompressionStatusChanged calls.
     */
    var compressionListener: CompressionRepository? = null

    /**
     * Full video length in whole seconds from showMediaInfo; 0 or less means no known length,
     * which hides the range bar and drops the trim arguments from the command.
     */
    var durationSeconds: Long = 0

    var rangeSeekbar: CrystalRangeSeekbar? = null
    /**
     * Trim range in whole seconds; endSeconds starts at the full length, and the command uses
     * startSeconds for -ss and endSeconds minus startSeconds for -t.
     */
    var startSeconds: Long = 0
    var endSeconds: Long = 0

    /**
     * Eight thumbnail slots that showMediaInfo fills with frames at evenly spaced times.
     */
    var thumbViews: Array<ImageView>? = null
    /**
     * Position bar that follows the player once per second through playbackProgressTask.
     */
    var seekbar: CrystalSeekbar? = null
    /**
     * Preset icons: onClick gives the tapped preset its selected drawable and every other preset
     * its unselected drawable.
     */
    var originalValueIcon: ImageView? = null
    var freeSizeIcon: ImageView? = null
    var instaOneByOneIcon: ImageView? = null
    var instaFourByFiveIcon: ImageView? = null
    var instaNineBySixteenIcon: ImageView? = null
    var snapNineBySixteenIcon: ImageView? = null
    var youtubeOneByOneIcon: ImageView? = null
    var youtubeSixteenByNineIcon: ImageView? = null
    var fbOneByOneIcon: ImageView? = null
    var fbFourByFiveIcon: ImageView? = null
    var fbNineBySixteenIcon: ImageView? = null
    var squareThreeByFourIcon: ImageView? = null
    var squareFourByFiveIcon: ImageView? = null
    var squareNineBySixteenIcon: ImageView? = null
    var rectThreeByOneIcon: ImageView? = null
    var rectThreeByTwoIcon: ImageView? = null
    var rectSixteenByNineIcon: ImageView? = null

    /**
     * Source size and rotation read from the file's metadata in openVideo; showMediaInfo later
     * overwrites width and height from the probed resolution string.
     */
    var videoWidth: Int = 0
    var videoHeight: Int = 0
    var videoRotation: Int = 0

    var thumbContainer: View? = null

    /**
     * Handler created in onCreate on the main thread; it reposts playbackProgressTask.
     */
    var handler: Handler? = null
    /**
     * Last position read by playbackProgressTask, in whole seconds.
     */
    var currentPositionSeconds: Long = 0
    /**
     * Conversion tracker from the app component; openVideo gives it the selected file and
     * registers this activity as its listener.
     */
    var processExecutor: ConversionTracker? = null
    /**
     * Top banner slot with its placeholder and shimmer; for subscribed users the placeholder is
     * hidden and the shimmer stopped instead of loading a banner.
     */
    var bannerContainer: LinearLayout? = null
    var defaultBannerContainer: View? = null
    var bannerShimmer: ShimmerFrameLayout? = null
    /**
     * Rectangle ad slot inside the progress overlay, filled by loadBannerAds when a conversion
     * starts.
     */
    var nativeContainer: LinearLayout? = null
    var nativeDefaultContainer: View? = null
    var nativeShimmer: ShimmerFrameLayout? = null

    /**
     * Picks the branch in prepareInput; 0 matches DEFAULT_LAUNCH_MODE.
     */
    var launchMode: Int = 0

    var dialog: Dialog? = null

    @JvmField
    var indeterminate_progress_indicator: View? = null

    /**
     * Runs once per second while the player is set to play: it moves the position bar to the
     * current second and, once the position passes endSeconds, pauses, restores the play icon and
     * seeks back to startSeconds. For a range of 5 to 20 s, a read of 21 s pauses and seeks to
     * 5000 ms. When playWhenReady is false nothing is reposted, so the loop ends until it is
     * posted again.
     */
    val playbackProgressTask = object : Runnable {
        override fun run() {
            // The player reports milliseconds; integer division drops the fraction, so 20999 ms
            // reads as 20 s and still counts as inside a range ending at 20.
            val position = videoPlayer!!.player!!.currentPosition / 1000
            currentPositionSeconds = position

            if (videoPlayer!!.player!!.playWhenReady) {
                // The comparison is inclusive, so the last whole second of the range still plays
                // before the pause.
                if (currentPositionSeconds <= endSeconds) {
                    seekbar!!.startValue = currentPositionSeconds
                    seekbar!!.apply()
                    handler!!.postDelayed(this, 1000)
                } else {
                    videoPlayer!!.player!!.playWhenReady = false
                    playButton!!.setImageResource(R.drawable.ic_play_vector)
                    videoPlayer!!.seekTo(startSeconds * 1000)
                    // Reposted after pausing, but the next run sees playWhenReady false and does
                    // not post again.
                    handler!!.postDelayed(this, 1000)
                }
            }
        }
    }


    /**
     * Registers a result callback while the activity is still being constructed; the Activity
     * Result API requires registration before the activity reaches STARTED, so this cannot move to
     * a later lifecycle method.
     */
    init {
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ResultCallback(this)
        )
    }


    /*
    * Called when the media information of the input video is available
    * */
    override fun showMediaInfo(mediaInfo: MediaInfo?) {
        // A null info does nothing, so the spinner stays visible.
        if (mediaInfo != null) {

            // A file with no video stream cannot be cropped: a one-button dialog is shown and the
            // method returns before touching the seek bars or the builder.
            if (!mediaInfo.containsVideo()) {
                val dismissDialog = Dialog(this)
                dismissDialog.setContentView(R.layout.layout_single_btn_dialog)
                val message = dismissDialog.findViewById<TextView>(R.id.tv_content)
                val ok = dismissDialog.findViewById<AppCompatButton>(R.id.btn_positive)
                message.setText(resources.getString(R.string.no_video_stream_found))
                ok.text = resources.getString(R.string.dismiss)
                ok.setOnClickListener(DismissListener(dismissDialog, this))
                dismissDialog.window!!.getAttributes().windowAnimations =
                    R.style.SettingDialogAnimation
                dismissDialog.show()
                return
            }
            // Precondition: resolution is WIDTHxHEIGHT text; "1920x1080" splits into width 1920
            // and height 1080, and this parsing sits outside the try block below.
            val res = mediaInfo.resolution

            var parts = res!!.split("x")
            videoWidth = parts.get(0).toInt()
            videoHeight = parts.get(1).toInt()
            cropView!!.videoWidth = videoWidth
            cropView!!.videoHeight = videoHeight
            // Rotation keeps the value openVideo read from the file's metadata.
            cropView!!.videoRotation = videoRotation

            // The builder keeps the raw probe text and the duration in milliseconds, and the
            // resolution after the seek bars are set up.
            infoBuilder!!.ffInfoMessage(mediaInfo.mediainfo)
            infoBuilder!!.setDuration(mediaInfo.duration)
            // Integer division: 95500 ms gives 95 s, used for both the bar maximum and the initial
            // range end.
            durationSeconds = mediaInfo.duration / 1000
            endSeconds = mediaInfo.duration / 1000

            try {
                // Spacing between sampled frames in seconds: 80 s over 8 slots gives 10, so frames
                // come from 10, 20 and so on up to 80 s; below 8 s the spacing is 0 and every slot
                // shows the frame at time 0.
                val thumbDelta: Long = durationSeconds / thumbViews!!.size
                // the frame index only advances while it stays below the duration
                var thumbNumber = 1L
                for (view in thumbViews!!) {
                    val options = RequestOptions()
                        .frame(thumbDelta * thumbNumber * 1000000)
                    // Glide's frame option takes microseconds, hence seconds times 1000000;
                    // nothing is loaded on a notification launch, which has no selected file.
                    if (!fromNotification) Glide.with(this)
                        .load(getSelectedFile()?.filePath)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(view)
                    if (thumbNumber < durationSeconds) {
                        thumbNumber++
                    }
                }
                rangeSeekbar!!.visibility = View.VISIBLE
                startDurationText!!.visibility = View.VISIBLE
                endDurationText!!.visibility = View.VISIBLE
                // A length of 0 or less leaves no usable range: the range bar is hidden, and the
                // position bar becomes invisible while still taking its space.
                if (durationSeconds <= 0) {
                    rangeSeekbar!!.visibility = View.GONE
                    seekbar!!.visibility = View.INVISIBLE
                }
                // Both bars are scaled in seconds; apply() follows each group of setters so the
                // widget takes the new limits.
                seekbar!!.maxValue = durationSeconds.toFloat()
                seekbar!!.absoluteMaxValue = durationSeconds.toFloat()
                seekbar!!.apply()
                rangeSeekbar!!.maxValue = durationSeconds
                rangeSeekbar!!.absoluteMaxValue = durationSeconds
                rangeSeekbar!!.apply()
                // The range's right thumb may start at the full length.
                rangeSeekbar!!.maxStartValue = durationSeconds
                rangeSeekbar!!.absoluteMaxStartValue = durationSeconds
                rangeSeekbar!!.apply()
                // The gap is set on the same seconds scale as the limits above.
                rangeSeekbar!!.gap = 2f

                rangeSeekbar!!.apply()
                // The range end is reset to the full length to match the bar, and the end label
                // shows it in MediaUtils' display format.
                endSeconds = durationSeconds
                endDurationText!!.text = MediaUtils.formatDisplayTime(endSeconds)
                // Range listeners are attached only after the limits are set, so they start on the
                // final scale.
                rangeSeekbar!!.setOnRangeSeekbarFinalValueListener(RangeFinalListener(this))
                rangeSeekbar!!.setOnRangeSeekbarChangeListener(RangeChangeListener(this))

                // finally init seeker
                seekbar!!.setOnSeekbarFinalValueListener(SeekFinalListener(this))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            infoBuilder!!.resolution(mediaInfo.resolution)
            indeterminate_progress_indicator!!.setVisibility(View.GONE)
        }
    }


    /**
     * Called as soon as compression process finishes
     * */
    override fun onFinished(isSuccess: Boolean) {
        // Clears the single-process flag and stops the service first, so nothing still counts a
        // conversion as active once this screen moves on.
        setSingleProcessActive(false)
        stopConverterService()
        processingFinished = true

        // if compression process is successful
        if (isSuccess) {
            // Records the input and output paths in the app's content provider; the size and
            // resolution columns are stored as empty strings.
            val values = ContentValues()
            values.put("file_path", compressingInfo!!.outputFilePath)
            values.put("input_file_path", compressingInfo!!.inputFilePath)
            values.put("inputresolution", "")
            values.put("inputfilesize", "")
            values.put("outputfilesize", "")
            values.put("outputresolution", "")
            contentResolver.insert(CustomContentProvider.CONTENT_URI, values)

            // updating the mediastore
            try {
                // Asks the media scanner to index the new file; any error here is only logged.
                val file = File(compressingInfo!!.outputFilePath)
                val uri = Uri.fromFile(file)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs on success and on failure alike: the player screen receives outputPath and whether
        // this screen came from the notification, then this activity closes.
        val intent = Intent(this, VideoPlayActivity::class.java)
        intent.putExtra("video_path", outputPath)
        intent.putExtra("startedFromNotification", fromNotification)
        startActivity(intent)
        finish()
        layout_view_crop_progress!!.setVisibility(View.GONE)
    }

    /*
    * Listen to event when information of compressing file changes
    * */
    override fun onCompressionStatusChanged(compressingInfo: CompressingFileInfo) {

        // Keeps the latest record so onProgressUpdate and onResume read current values.
        this.compressingInfo = compressingInfo

        // if process is finished successfully
        if (compressingInfo.compressionProcessStatus == CompressionStatus.SUCCESS) {
            onFinished(true)
        }// if process failed to finish
        else if (compressingInfo.compressionProcessStatus == CompressionStatus.FAILED) {
            onFailure()
        }// if process is running
        else if (compressingInfo.compressionProcessStatus == CompressionStatus.ON_PROGRESS) {
            // A record still ON_PROGRESS while the bound service reports no processing is
            // restarted as long as processRetryCount is below 3, so counts 0, 1 and 2 restart and
            // any other case in this branch ends in onFailure.
            if (converterService != null && !converterService!!.isProcessing && compressingInfo.processRetryCount < 3) {
                startConverterService()
            } else {
                getResources().getString(R.string.compression_fail_msg)
                onFailure()
            }
        }
    }

    /**
     * Called whenever a process is cancelled
     */
    override fun onStopped() {
        try {
            // CleanupTask runs on a new thread so it does not block the caller; an error while
            // starting it is only logged.
            Thread(CleanupTask).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Marks the work done so later binds do not re-register with the repository.
        processingFinished = true
    }

    /*
    * Listen to event when a compression process fails to complete
    * */
    override fun onFailure() {
        // Same teardown as onFinished, but this screen stays open and no player screen is started.
        setSingleProcessActive(false)
        stopConverterService()
        processingFinished = true
    }

    /**
     * Listen to event when ever a progress of compressing changes
     */
    override fun onProgressUpdate(current: Long) {

        // Reattaches this activity as the service listener when onStop has cleared it, so further
        // progress reaches this screen.
        if (converterService != null) {
            if (converterService!!.listener == null) {

                converterService!!.listener = this
            }
        }
        // The overlay reference can be replaced through setLayout_view_crop_progress, so it is
        // looked up again when it is null.
        if (layout_view_crop_progress == null) {
            layout_view_crop_progress = findViewById(R.id.layout_view_crop_progress)
        }
        if (layout_view_crop_progress != null) {
            // Progress can arrive off the main thread, so both overlay steps go through
            // runOnUiThread or the main looper, the second 100 ms later; this happens only while
            // the overlay is not yet visible.
            if (layout_view_crop_progress!!.getVisibility() != View.VISIBLE) {
                runOnUiThread(ShowProgressOverlayRunnable(this))
                Handler(Looper.getMainLooper()).postDelayed(DelayedOverlayRunnable(this), 100L)
            }
        }

        // Same unit as current: onServiceConnected sets this duration to the trimmed length in
        // milliseconds.
        val durationUs: Long = compressingInfo!!.duration
        Log.i("Utilities", "getPercentage: $current and $durationUs")
        // percentage of the processed part, kept within 0..100
        val progressPercentage: Int =
            Math.max(0, Math.min(100, Math.round((current.toDouble() / durationUs * 100.0).toFloat())))

        // With current 15000 and duration 60000 the percentage is 25; current beyond the duration
        // clamps to 100, and a zero duration yields infinity, clamped to 100, or NaN when current
        // is 0, which rounds to 0.
        runOnUiThread(ProgressUpdateRunnable(this, progressPercentage))
    }

    /**
     * prepare input
     */
    fun prepareInput() {
        // Only modes 0 and 1 do anything; any other launchMode leaves the screen as it is.
        when (launchMode) {
            // resolve the selected path and load it
            0 -> {
                // Turns the URI form of inputPath into a filesystem path; the result is nullable
                // and is passed on to LoadPathRunnable as it is.
                val path: String? = FileUriResolver.getPath(
                    this,
                    Uri.parse(inputPath)
                )

                runOnUiThread(LoadPathRunnable(path, this))
            }
            // bind to the converter service
            1 -> {
                try {
                    // Binding errors are swallowed, and the notification is cleared either way.
                    bindService(Intent(this, VideoConverterService::class.java), this, BIND_AUTO_CREATE)
                } catch (e: Exception) {
                }
                cancelProcessNotification();
            }
        }
    }

    /**
     * Checks an output name typed by the user and reports the reason on the field itself. Empty
     * names fail, as do names containing any of / \ ? * " :, so "clip:1" is rejected. When
     * sameName is false, a file that already exists at FileShareHelper.buildPath(name, ext) also
     * fails. Returns true only when every check passes.
     */
    fun validateFileName(mEtInput: EditText, sameName: Boolean, ext: String): Boolean {

        val fileName = mEtInput.text.toString()
        if (fileName.length == 0) {
            mEtInput.error = resources.getString(R.string.invalid_file_name)
            return false
        }

        if (fileName.contains("/") || fileName.contains("\\") || fileName.contains("?") ||
            fileName.contains("*") || fileName.contains("\"") ||
            fileName.contains(":")
        ) {
            mEtInput.error = resources.getString(R.string.invalid_file_name)
            return false
        }

        val fullPath: String = FileShareHelper.buildPath(fileName, ext)

        // sameName true skips the existence check.
        if (!sameName && File(fullPath).exists()) {
            mEtInput.error = getString(R.string.file_already_exists)
            return false
        }
        return true
    }

    /**
     * Reads SELECTED_FILE on first use and caches it; returns null when the extra is absent, as on
     * a launch from the notification.
     */
    fun getSelectedFile(): MediaFile? {
        if(selectedFile==null && intent.getParcelableExtra<Parcelable>("SELECTED_FILE") != null) {
            selectedFile = intent.getParcelableExtra<Parcelable>("SELECTED_FILE") as MediaFile
        }
        return selectedFile
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display on for the whole preview and conversion.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_crop)
        // Read first, because it decides whether a selected file is read here and whether the end
        // of onCreate binds to the service.
        fromNotification = intent.getBooleanExtra("FROM_NOTIFICATION_KEY", false);

        if (!fromNotification) {
            // A normal launch must carry SELECTED_FILE; the cast to MediaFile does not accept
            // null.
            selectedFile = intent.getParcelableExtra<Parcelable>("SELECTED_FILE") as MediaFile
        }


        // Repository and tracker both come from the app component; getAppComponent() must not
        // return null here.
        compressionListener = getAppComponent()!!.compressionRepository()
        processExecutor = getAppComponent()!!.conversionTracker()
        bannerContainer = this.findViewById<LinearLayout?>(R.id.banner_container_videocrop)
        defaultBannerContainer =
            this.findViewById<View?>(R.id.default_banner_ad_container_video_crop)
        bannerShimmer =
            defaultBannerContainer!!.findViewById<ShimmerFrameLayout?>(R.id.shimmer_container_50)
        bannerShimmer!!.startShimmer()
        nativeContainer = this.findViewById<LinearLayout?>(R.id.native_container_process)
        nativeDefaultContainer =
            this.findViewById<View?>(R.id.default_banner_ad_container_progress)
        nativeShimmer =
            nativeDefaultContainer!!.findViewById<ShimmerFrameLayout?>(R.id.shimmer_container_square)

        // is_sunscribed decides whether ad data and banners load; both checks below read the same
        // stored flag.
        val prefs: SharedPreferences = MyApplication.getInstance()!!.getSharedPreferences(
            "video_compressor_shared_pref", Context.MODE_PRIVATE
        )
        if(!prefs.getBoolean("is_sunscribed", false)) {
            SetAdData.getAdDataFromConfig(this, false);
        }


        // Subscribed users get the shimmer stopped and the placeholder removed instead of a
        // banner.
        if(!prefs.getBoolean("is_sunscribed", false)) {
            AdManager.loadBanner(
                this, bannerContainer, bannerShimmer,
                SetAdData.BANNER_ID_1,
                SetAdData.BANNER_ID_2,
                SetAdData.BANNER_ID_3,
                SetAdData.SHOW_BANNER_VIDEO_CROP_ACTIVITY,
                null
            )
        } else {
            if(bannerShimmer != null) {
                bannerShimmer!!.stopShimmer();
            }
            if(defaultBannerContainer != null) {
                defaultBannerContainer!!.visibility = View.GONE;
            }
        }
        // Handler bound to the looper of the thread running onCreate, which is the main thread.
        handler = Handler()

        if (!fromNotification) inputPath = getSelectedFile()?.filePath
        // A fresh builder on every creation; a notification launch leaves its input path unset.
        infoBuilder = CompressingFileInfo.Builder()

        if (!fromNotification) {
            infoBuilder!!.setInputFilePath(getSelectedFile()?.filePath)
        }
        emptyMessageView = findViewById(R.id.ry_list_empty_message);
        val emptyMessageBackBtn = findViewById<View>(R.id.btn_empty_back);
        emptyMessageBackBtn.setOnClickListener(EmptyBackListener(this))

        // the input path must be valid
        if (!fromNotification && TextUtils.isEmpty(inputPath)) {
            Toast.makeText(
                this,
                "input and output paths must be valid and not null",
                Toast.LENGTH_SHORT
            ).show()
            // Shows the empty state and closes; finish() only schedules the close, so the rest of
            // onCreate still runs.
            emptyMessageView!!.visibility = View.VISIBLE
            finish()
        }

        // back button to exit current activty
        val backBtn = findViewById<View>(R.id.btn_back)
        backBtn.setOnClickListener(BackListener(this))

        rangeSeekbar = findViewById(R.id.range_seek_bar)
        seekbar = findViewById(R.id.seekbar_controller)
        val imageOne = findViewById<ImageView>(R.id.image_one)
        val imageTwo = findViewById<ImageView>(R.id.image_two)
        val imageThree = findViewById<ImageView>(R.id.image_three)
        val imageFour = findViewById<ImageView>(R.id.image_four)
        val imageFive = findViewById<ImageView>(R.id.image_five)
        val imageSix = findViewById<ImageView>(R.id.image_six)
        val imageSeven = findViewById<ImageView>(R.id.image_seven)
        val imageEight = findViewById<ImageView>(R.id.image_eight)
        // Order matters: showMediaInfo assigns frames from the earliest to the latest time in this
        // array order.
        thumbViews = arrayOf<ImageView>(
            imageOne,
            imageTwo,
            imageThree,
            imageFour,
            imageFive,
            imageSix,
            imageSeven,
            imageEight
        )
        thumbContainer = findViewById(R.id.card_thumb_container)
        cropView = findViewById(R.id.cropVideoView)

        playButton = findViewById(R.id.iv_play)
        cropButton = findViewById(R.id.btn_crop)
        startDurationText = findViewById(R.id.txt_start_duration)
        endDurationText = findViewById(R.id.txt_end_duration)

        layout_view_crop_progress = findViewById(R.id.layout_view_crop_progress)
        // Overlay children are looked up inside the overlay rather than the whole layout.
        cancelButton = layout_view_crop_progress!!.findViewById<ImageView>(R.id.btn_cancel)
        backProgressButton = layout_view_crop_progress!!.findViewById<ImageView>(R.id.btn_back_progress)
        backProgressButton!!.setVisibility(View.GONE)
        progressBar = layout_view_crop_progress!!.findViewById(R.id.progress_bar);
        processedCounterText = layout_view_crop_progress!!.findViewById(R.id.tv_processed_counter)
        compressionNameText = layout_view_crop_progress!!.findViewById(R.id.tv_compression_name)

        val addtoqueueBtn = findViewById<TextView>(R.id.btn_addtoqueue)
        // The queue button is hidden on this screen.
        addtoqueueBtn.visibility = View.GONE

        cancelButton!!.setOnClickListener(CancelListener(this))

        originalValueIcon = findViewById<ImageView>(R.id.iv_original)
        freeSizeIcon = findViewById<ImageView>(R.id.iv_free)
        instaOneByOneIcon = findViewById<ImageView>(R.id.iv_insta1_1)
        instaFourByFiveIcon = findViewById<ImageView>(R.id.iv_insta4_5)
        instaNineBySixteenIcon = findViewById<ImageView>(R.id.iv_insta9_16)
        snapNineBySixteenIcon = findViewById<ImageView>(R.id.iv_snap9_16)
        youtubeOneByOneIcon = findViewById<ImageView>(R.id.iv_youtube1_1)
        youtubeSixteenByNineIcon = findViewById<ImageView>(R.id.iv_youtube16_9)
        fbOneByOneIcon = findViewById<ImageView>(R.id.iv_fb1_1)
        fbFourByFiveIcon = findViewById<ImageView>(R.id.iv_fb4_5)
        fbNineBySixteenIcon = findViewById<ImageView>(R.id.iv_fb9_16)
        squareThreeByFourIcon = findViewById<ImageView>(R.id.iv_square3_4)
        squareFourByFiveIcon = findViewById<ImageView>(R.id.iv_square4_5)
        squareNineBySixteenIcon = findViewById<ImageView>(R.id.iv_square9_16)
        rectThreeByOneIcon = findViewById<ImageView>(R.id.iv_rect3_1)
        rectThreeByTwoIcon = findViewById<ImageView>(R.id.iv_rect3_2)
        rectSixteenByNineIcon = findViewById<ImageView>(R.id.iv_rect16_9)

        // All preset rows share onClick, which branches on the row id.
        findViewById<View>(R.id.ly_original_value).setOnClickListener(this)
        findViewById<View>(R.id.ly_free).setOnClickListener(this)
        findViewById<View>(R.id.ly_insta1_1).setOnClickListener(this)
        findViewById<View>(R.id.ly_insta4_5).setOnClickListener(this)
        findViewById<View>(R.id.ly_insta9_16).setOnClickListener(this)
        findViewById<View>(R.id.ly_snap9_16).setOnClickListener(this)
        findViewById<View>(R.id.ly_youtube1_1).setOnClickListener(this)
        findViewById<View>(R.id.ly_youtube16_9).setOnClickListener(this)
        findViewById<View>(R.id.ly_fb1_1).setOnClickListener(this)
        findViewById<View>(R.id.ly_fb4_5).setOnClickListener(this)
        findViewById<View>(R.id.ly_fb9_16).setOnClickListener(this)
        findViewById<View>(R.id.ly_square3_4).setOnClickListener(this)
        findViewById<View>(R.id.ly_square4_5).setOnClickListener(this)
        findViewById<View>(R.id.ly_square9_16).setOnClickListener(this)
        findViewById<View>(R.id.ly_rect3_1).setOnClickListener(this)
        findViewById<View>(R.id.ly_rect3_2).setOnClickListener(this)
        findViewById<View>(R.id.ly_rect16_9).setOnClickListener(this)

        playButton!!.setOnClickListener(PlayListener(this))
        cropButton!!.setOnClickListener(CropListener(this))
        indeterminate_progress_indicator = findViewById(R.id.progress_indicator)

        // WRITE_EXTERNAL_STORAGE is requested with code 100, the code onRequestPermissionsResult
        // checks; with the permission already granted the video opens straight away.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            !=PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
        } else {
            openVideo(
                inputPath
            )
        }

        // if this process is callback from notification in that case we don't need to prepare input
        if (fromNotification) {

            // A notification launch binds at once; onServiceConnected then adopts the running
            // file's record and paths.
            bindService(Intent(this, VideoConverterService::class.java), this, BIND_AUTO_CREATE)

        } else {
            // Posts InitRunnable through runOnUiThread.
            runOnUiThread(InitRunnable(this))
        }

        // Clears is_rewarded on every creation; commit writes synchronously before onCreate
        // returns.
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putBoolean("is_rewarded", false)
        editor.commit()
    }

    /**
     * Releases the preview player before the activity is torn down; a null player is skipped.
     */
    override fun onDestroy() {
        videoPlayer?.player?.release()
        super.onDestroy()
    }

    /**
     * Only request code 100 is handled: a grant opens the input, while a denial or an empty
     * result, as on an interrupted request, shows a toast and the empty state.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode==100) {
            if(grantResults.size>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                openVideo(inputPath)
            } else {
                Toast.makeText(
                    this, "You must grant a write storage permission to "
                            + "use this functionality", Toast.LENGTH_SHORT
                ).show()
                emptyMessageView!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A record already at SUCCESS when the screen returns sends it to the player screen;
     * onFinished(false) skips the provider insert and the media scan.
     */
    override fun onResume() {
        super.onResume()
        if (compressingInfo != null && compressingInfo!!.compressionProcessStatus == CompressionStatus.SUCCESS) {
            onFinished(false)
        }
    }

    /**
     * The binder is the service's LocalBinder, so the service object is used directly.
     */
    override fun onServiceConnected(className: ComponentName, service: IBinder) {
        val binder = service as VideoConverterService.LocalBinder
        converterService = binder.getService()

        // An active conversion takes over: its record and paths replace this screen's, which is
        // how a notification launch learns which file it is showing.
        if (converterService!!.isProcessing) {
            compressingInfo = converterService!!.currentFile
            inputPath = compressingInfo!!.inputFilePath
            outputPath = compressingInfo!!.outputFilePath
        }

        // Set on every connect so progress and status reach this instance.
        converterService!!.listener = this
        // Registers with the repository while the service is idle and the screen either came from
        // the notification or has not finished yet.
        if (!converterService!!.isProcessing && (fromNotification || !processingFinished)) {
            startCompressionTask()
        }
        // First connect of a normal launch with the service idle schedules one conversion: the
        // retry count is raised, retryScheduled blocks repeats on later binds, and the service is
        // started so it keeps running after this activity unbinds.
        if (!converterService!!.isProcessing && !fromNotification && !retryScheduled) {
            compressingInfo!!.processRetryCount = compressingInfo!!.processRetryCount + 1
            retryScheduled = true
            startConverterService()

            // The crop rectangle is read at this moment; later changes to the overlay do not reach
            // this command.
            var croppedData: Rect = cropView!!.cropRect


            // The record's duration is the trimmed length in milliseconds: a range of 5 to 20 s
            // gives 15000, the value onProgressUpdate divides by.
            compressingInfo!!.duration = (endSeconds - startSeconds) * 1000

            // Blocks new input, shows the progress overlay and loads its ad slot.
            cropButton!!.setEnabled(false)
            playButton!!.setEnabled(false)
            layout_view_crop_progress!!.setVisibility(View.VISIBLE)
            loadBannerAds()

            // Eighteen arguments: -y overwrites the output, -ss before -i seeks the input to the
            // start, -t limits the length, -vf applies the crop, -async 1 and -strict -2 are
            // passed through, audio is copied, video is re-encoded with libx264, and the output
            // path comes last.
            var compressCommand: Array<String?> = arrayOfNulls(18)
            compressCommand[0] = "-y"
            compressCommand[1] = "-ss"
            // For a range of 5 to 20 s, -ss gets formatCommandTime(5) and -t gets
            // formatCommandTime(15).
            compressCommand[2] = MediaUtils.formatCommandTime(startSeconds)
            compressCommand[3] = "-i"
            compressCommand[4] = getSelectedFile()?.filePath
            compressCommand[5] = "-t"
            compressCommand[6] = MediaUtils.formatCommandTime(endSeconds - startSeconds)
            // The crop filter's four colon-separated fields are filled from cropRect in the order
            // right, bottom, left, top.
            var value: String = String.format("crop=%d:%d:%d:%d", croppedData.right, croppedData.bottom, croppedData.left, croppedData.top)
            compressCommand[7] = "-vf"
            compressCommand[8] = value
            compressCommand[9] = "-async"
            compressCommand[10] = "1"
            compressCommand[11] = "-strict"
            compressCommand[12] = "-2"
            compressCommand[13] = "-c:a"
            compressCommand[14] = "copy"
            compressCommand[15] = "-c:v"
            compressCommand[16] = "libx264"
            compressCommand[17] = outputPath

            // With no known length the seek and duration pairs are left out, giving fourteen
            // arguments that crop the whole file.
            if(durationSeconds<=0) {
                compressCommand = arrayOfNulls<String?>(14)
                compressCommand[0] = "-y"
                compressCommand[1] = "-i"
                compressCommand[2] = getSelectedFile()?.filePath
                compressCommand[3] = "-vf"
                compressCommand[4] = value
                compressCommand[5] = "-async"
                compressCommand[6] = "1"
                compressCommand[7] = "-strict"
                compressCommand[8] = "-2"
                compressCommand[9] = "-c:a"
                compressCommand[10] = "copy"
                compressCommand[11] = "-c:v"
                compressCommand[12] = "libx264"
                compressCommand[13] = outputPath
            }

            // The service runs the arguments, and this activity, already set as its listener,
            // receives progress and the outcome.
            converterService!!.startConversion(compressCommand, compressingInfo!!)
            // Tapping the service notification reopens this activity with FROM_NOTIFICATION_KEY
            // true, the path that fromNotification handles.
            val intent = Intent(this, VideoCropActivity::class.java)
            intent.putExtra("FROM_NOTIFICATION_KEY", true)
            converterService!!.updateNotificationIntent(intent)

            // Marks a conversion as active until onFinished or onFailure clears the flag.
            setSingleProcessActive(true)
        } else if (!converterService!!.isProcessing && !fromNotification && !processingFinished) {
            startCompressionTask()
        } else if (!converterService!!.isProcessing && fromNotification && !processingFinished) {
            startCompressionTask()
        }

    }

    override fun onStart() {
        super.onStart()
        // After an attempt was scheduled, or on a screen opened from the notification that has
        // bound, coming back to the foreground rebinds to the service. Otherwise only preview
        // playback resumes, and only if resumeOnStart is set.
        if (retryScheduled || (fromNotification && converterService != null)) {
            bindService(Intent(this, VideoConverterService::class.java), this, BIND_AUTO_CREATE)
            // The service notification is removed while this screen is in the foreground.
            cancelProcessNotification();
        } else if (resumeOnStart) {
            videoPlayer?.setPlaying(true)
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses the preview when the screen is no longer visible.
        videoPlayer?.setPlaying(false)
        // Detaches before unbinding so callbacks stop reaching a stopped screen; onProgressUpdate
        // reattaches if the service later calls it.
        if (converterService != null) converterService!!.listener = null
        if (converterService != null) {
            // unbindService throws IllegalArgumentException when not bound, so the call is guarded
            // and the error only logged.
            try {
                unbindService(this)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        cancelProcessNotification();
    }

    /**
     * Starts the service with startService so it stays alive after this activity unbinds; failures
     * to start are only logged.
     */
    fun startConverterService() {

        try {
            val service = Intent(this, VideoConverterService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startService(service)
            } else {
                startService(service)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A bound service is asked to stop its conversion; without one the service is stopped by
     * intent. Either way the FFmpeg statistics callback is removed and the statistics are reset,
     * so a later run starts from zero.
     */
    fun stopConverterService() {
        if (converterService != null) {
            converterService!!.stopConversion(true)
        } else {
            stopService(Intent(this, VideoConverterService::class.java))
        }
        Config.enableStatisticsCallback(null);
        Config.resetStatistics();
    }

    /**
     * Joining the repository's listeners is what brings onCompressionStatusChanged calls to this
     * screen.
     */
    fun startCompressionTask() {
        compressionListener!!.addListener(this)
    }

    /**
     * Setter for Java callers of the spinner field.
     */
    fun setIndeterminate_progress_indicator(progressIndicator: View?) {
        this.indeterminate_progress_indicator = progressIndicator
    }

    /**
     * Opens a local file in the preview and reads its dimensions for the crop view. A null path,
     * as on a notification launch, does nothing; a missing file shows the empty state and hides
     * the progress overlay.
     */
    fun openVideo(path: String?) {

        if (path != null) {
            var videoFile = File(path)
            if(!File(path).exists()) {
                Toast.makeText(this, "File doesn't exists", Toast.LENGTH_SHORT).show()
                layout_view_crop_progress!!.visibility = View.GONE
                emptyMessageView!!.visibility = View.VISIBLE
                return
            }
            // The crop view draws on the same player that plays the preview.
            videoPlayer = VideoPlayer(this)
            cropView!!.setPlayer(videoPlayer!!.player)
            // Builds a progressive, single-file media source for the path; the user-agent text
            // only labels data requests.
            val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer"))
            val extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()
            val videoSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(
                    path
                )))
            videoPlayer!!.player!!.prepare(videoSource)
            videoPlayer!!.player!!.addListener(videoPlayer!!)
            videoPlayer!!.callback = this

            // The tracker is started only when a selected file exists.
            if(getSelectedFile() != null) {
                processExecutor!!.mediaFile = getSelectedFile()
                processExecutor!!.register(this)
            }
            val metaRetriever: MediaMetadataRetriever = MediaMetadataRetriever()
            try {
                metaRetriever.setDataSource(videoFile.absolutePath)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            // extractMetadata returns null for a missing key, and Integer.valueOf then throws
            // NumberFormatException, so a missing width or height falls back to 300 and a missing
            // rotation to 0.
            val width = try {
                Integer.valueOf(metaRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } catch (e: NumberFormatException) {
                e.printStackTrace();
                300;
            }
            videoWidth = width
            val height = try {
                Integer.valueOf(metaRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (e: NumberFormatException) {
                e.printStackTrace();
                300;
            }
            videoHeight = height
            val rotation = try {
                Integer.valueOf(metaRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (e: NumberFormatException) {
                e.printStackTrace();
                0;
            }
            videoRotation = rotation
            // The retriever holds native resources and is released once the three values are read.
            metaRetriever.release()
            // Pushes the values read above into the crop view.
            cropView!!.videoWidth = videoWidth;
            cropView!!.videoHeight = videoHeight;
            cropView!!.videoRotation = videoRotation;
        }
    }

    /**
     * Setter for Java callers of the overlay field.
     */
    fun setLayout_view_crop_progress(layoutViewCropProgress: View?) {
        layout_view_crop_progress = layoutViewCropProgress
    }

    /**
     * Stores single_process_status_active in preferences; true once onServiceConnected hands a
     * command to the service, false after onFinished or onFailure.
     */
    fun setSingleProcessActive(isActive: Boolean) {
        PreferenceUtils.setBoolean(this, "single_process_status_active", isActive)
    }

    /**
     * Loads the rectangle banner into the progress overlay for non-subscribed users; subscribed
     * users get its shimmer stopped and placeholder hidden.
     */
    fun loadBannerAds() {

        val prefs: SharedPreferences = MyApplication.getInstance()!!.getSharedPreferences(
            "video_compressor_shared_pref", Context.MODE_PRIVATE
        )
        if(!prefs.getBoolean("is_sunscribed", false)) {
            AdManager.loadBanner(
                this, nativeContainer, nativeShimmer,
                SetAdData.RECTANGLE_BANNER_ID_1,
                SetAdData.RECTANGLE_BANNER_ID_2,
                SetAdData.RECTANGLE_BANNER_ID_3,
                SetAdData.SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY,
                null
            )
        } else {
            if(nativeShimmer != null) {
                nativeShimmer!!.stopShimmer();
            }
            if(nativeDefaultContainer != null) {
                nativeDefaultContainer!!.visibility = View.GONE;
            }
        }
    }

    /**
     * Removes the notification posted under id 222; the id must match the one used when it was
     * posted.
     */
    fun cancelProcessNotification() {
        var notificationManager: NotificationManager =
            this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(222)

    }

    /**
     * A notification launch goes back to the file picker in VIDEO_CROP mode when no bound service
     * is processing or the empty state shows. Other cases finish when no service is bound, the
     * bound service is idle, or the empty state shows. While the service is processing and the
     * empty state is hidden, back does nothing, so the progress screen stays.
     */
    override fun onBackPressed() {
        var startFileList: Boolean = false
        // opened from the notification: go back to the file picker unless a conversion is still shown
        if (fromNotification) {
            if (converterService == null || !converterService!!.isProcessing
                || emptyMessageView!!.visibility == View.VISIBLE
            ) {
                startFileList = true
            }
        }
        if (startFileList) {
            // Pauses the preview before leaving.
            if (videoPlayer?.isPlaying() == true) {
                videoPlayer?.player!!.playWhenReady = false
            }
            var intent: Intent = Intent(this, FilePickerActivity::class.java)
            MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.VIDEO_CROP
            intent.putExtra("FROM_NOTIFICATION_KEY", fromNotification)
            intent.putExtra("SELECTED_FILE", getSelectedFile())
            // CLEAR_TOP together with NEW_TASK brings back a picker already in the task instead of
            // stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
        else {
            if (converterService == null) {
                if (videoPlayer?.isPlaying() == true) {
                    videoPlayer?.player!!.playWhenReady = false
                }
                finish()
                AdHelper.onExit()
            }
            if ((converterService != null && !converterService!!.isProcessing)
                || emptyMessageView!!.visibility == View.VISIBLE
            ) {
                if (videoPlayer?.isPlaying() == true) {
                    videoPlayer?.player!!.playWhenReady = false
                }
                finish()
                AdHelper.onExit()
            }
        }
    }

    /**
     * Each preset row sets whether the crop keeps a fixed ratio and which ratio, then resets all
     * seventeen icons so only the tapped row shows its selected drawable.
     */
    override fun onClick(v: View) {
        when(v.id) {
            // The original and free rows both release the fixed ratio; in this method they differ
            // only in which icon is marked.
            R.id.ly_original_value ->{
                cropView!!.setFixedAspectRatio(false)
                originalValueIcon!!.setImageResource(R.drawable.original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            R.id.ly_free -> {
                cropView!!.setFixedAspectRatio(false);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            // A 1:1 ratio is also set by ly_youtube1_1 and ly_fb1_1; only the marked icon differs
            // between them.
            R.id.ly_insta1_1 -> {
                cropView!!.setFixedAspectRatio(true);
                cropView!!.setAspectRatio(1, 1);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.insta1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            // A 4:5 ratio is shared with ly_fb4_5 and ly_square4_5.
            R.id.ly_insta4_5 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(4, 5);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.insta4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            // A 9:16 ratio is shared by four rows: this one, ly_snap9_16, ly_fb9_16 and
            // ly_square9_16.
            R.id.ly_insta9_16 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(9, 16);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.insta9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            R.id.ly_snap9_16 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(9,16);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.snap16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            R.id.ly_youtube1_1 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(1,1);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.youtube1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            // A 16:9 ratio is shared with ly_rect16_9.
            R.id.ly_youtube16_9 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(16,9);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.youtube16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            R.id.ly_fb1_1 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(1, 1);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.fb1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            R.id.ly_fb4_5 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(4, 5);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.fb4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            R.id.ly_fb9_16 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(9, 16);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.fb9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            // 3:4 is set only by this row.
            R.id.ly_square3_4 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(3, 4);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.square3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            R.id.ly_square4_5 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(4, 5);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.square4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            R.id.ly_square9_16 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(9, 16);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.square9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            // 3:1 is set only by this row.
            R.id.ly_rect3_1 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(3, 1);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.rect3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            // 3:2 is set only by this row.
            R.id.ly_rect3_2 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(3, 2);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.rect3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.unselect_rect_16_9)
            }
            R.id.ly_rect16_9 -> {
                cropView!!.setFixedAspectRatio(true)
                cropView!!.setAspectRatio(16, 9);
                originalValueIcon!!.setImageResource(R.drawable.unselect_original_value)
                freeSizeIcon!!.setImageResource(R.drawable.unselect_free_size)
                instaOneByOneIcon!!.setImageResource(R.drawable.unselect_insta_1_1)
                instaFourByFiveIcon!!.setImageResource(R.drawable.unselect_insta_4_5)
                instaNineBySixteenIcon!!.setImageResource(R.drawable.unselect_insta_9_16)
                snapNineBySixteenIcon!!.setImageResource(R.drawable.unselect_snap_16_9)
                youtubeOneByOneIcon!!.setImageResource(R.drawable.unselect_youtube_1_1)
                youtubeSixteenByNineIcon!!.setImageResource(R.drawable.unselect_youtube_16_9)
                fbOneByOneIcon!!.setImageResource(R.drawable.unselect_fb_1_1)
                fbFourByFiveIcon!!.setImageResource(R.drawable.unselect_fb_4_5)
                fbNineBySixteenIcon!!.setImageResource(R.drawable.unselect_fb_9_16)
                squareThreeByFourIcon!!.setImageResource(R.drawable.unselect_square_3_4)
                squareFourByFiveIcon!!.setImageResource(R.drawable.unselect_square_4_5)
                squareNineBySixteenIcon!!.setImageResource(R.drawable.unselect_square_9_16)
                rectThreeByOneIcon!!.setImageResource(R.drawable.unselect_rect_3_1)
                rectThreeByTwoIcon!!.setImageResource(R.drawable.unselect_rect_3_2)
                rectSixteenByNineIcon!!.setImageResource(R.drawable.rect16_9)
            }
        }
    }

    /**
     * Left empty; the position bar is driven by playbackProgressTask instead.
     */
    override fun onPlaybackProgress(position: Long, duration: Long) {

    }

    /**
     * No-op ServiceConnection callbacks.
     */
    override fun onBindingDied(name: ComponentName) {

    }

    override fun onNullBinding(name: ComponentName) {

    }

    override fun onPointerCaptureChanged(param: Boolean) {

    }

    override fun onServiceDisconnected(name: ComponentName) {

    }


    /**
     * Left empty; range changes reach this screen through RangeChangeListener and
     * RangeFinalListener.
     */
    override fun onRangeChanged(minValue: Long, maxValue: Long, duration: Long) {

    }

    fun onServiceIdle() {

    }

    companion object {
        /**
         * Seeks the preview to a whole second, converted to milliseconds, so 12 becomes 12000;
         * videoPlayer must already exist, and only its inner player is checked for null.
         */
        @JvmStatic
        fun seekPlayerTo(activity: VideoCropActivity, seconds: Long) {
            if (activity.videoPlayer!!.player != null) {
                activity.videoPlayer!!.player!!.seekTo(seconds * 1000)
            }
        }

        /**
         * Value 0 selects the path-loading branch of prepareInput.
         */
        const val DEFAULT_LAUNCH_MODE = 0
    }
}
