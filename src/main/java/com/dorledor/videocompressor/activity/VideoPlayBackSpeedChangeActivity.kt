/*
 * Lets the user preview a chosen video at a changed speed, then re-encodes it at that speed with
 * FFmpeg through a bound VideoConverterService. A normal launch reads the MediaFile from the
 * intent and sets up the preview player, eight timeline thumbnails and one speed bar chosen by the
 * application's processing mode. Moving the bar updates speedProgress and the preview speed. Save
 * runs proceedSave twice: first to ask for a file name and build the CompressingFileInfo, then to
 * bind the service, whose onServiceConnected builds the FFmpeg arguments and starts the job.
 * Progress and status then return through onProgressUpdate and onCompressionStatusChanged, which
 * end in onFinished or onFailure, while a launch from the notification skips preview setup and
 * binds at once to show the running job.
 */
package com.dorledor.videocompressor.activity

import android.app.Dialog
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.technozer.customadstimer.AdManager
import com.dorledor.videocompressor.activity.BaseActivity
import com.dorledor.videocompressor.Utilities.CleanupTask
import com.arthenica.mobileffmpeg.Config
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.facebook.shimmer.ShimmerFrameLayout
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.MyApplication.ProcessingMode.VIDEO_FAST
import com.dorledor.videocompressor.MyApplication.ProcessingMode.VIDEO_SLOW
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener
import com.dorledor.videocompressor.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.dorledor.videocompressor.crystalrangeseekbar.widgets.CrystalSeekbar
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.services.VideoConverterService
import com.dorledor.videocompressor.tickseekbar.TickSeekBar
import status.CompressionStatus
import com.dorledor.videocompressor.Utilities.FileShareHelper as FileSizeFormatter
import java.io.File
import java.util.concurrent.TimeUnit
import com.dorledor.videocompressor.utils.PreferenceUtils
import listener.OnSeekChangeListener
import repository.CompressionRepository
import tracker.ConversionTracker
import media.MediaUtils

/**
 * The activity is its own ServiceConnection for VideoConverterService. It is also the service's
 * conversion callback, and the repository listener registered in initAds.
 */
class VideoPlayBackSpeedChangeActivity : BaseActivity(),
    ServiceConnection,
    VideoConverterService.ConversionCallback, CompressionRepository.Listener {
    var videoView: VideoView? = null
    var playButton: ImageView? = null
    var durationText: TextView? = null
    /**
     * Video length in whole seconds from MediaUtils. It spaces the thumbnails and sets the seek
     * bar's maximum, and it stays 0 when the screen is opened from the notification.
     */
    var durationSeconds: Long = 0
    var savedDurationSeconds: Long = 0
    /**
     * One shared ProgressUpdater instance, so every removeCallbacks call cancels exactly the
     * runnable that was posted.
     */
    val progressRunnable = ProgressUpdater()
    /**
     * Step of proceedSave: 0 shows the file name dialog, and 1 binds the service.
     */
    var mode: Int = 0

    var thumbView: ImageView? = null
    /**
     * Created while the activity is constructed, so it posts to the main looper; it drives the 100
     * ms preview ticks.
     */
    val handler = Handler()
    var videoPath: String? = null
    var inputPath: String? = null
    /**
     * Overwritten in PreparedListener with the current music stream volume.
     */
    var volume = 20f
    var playbackCompleted: Boolean = false
    var pausedByUser: Boolean = false
    var mCurrentPosition: Int = 0
    var compressionNameText: TextView? = null
    var audioRadioGroup: RadioGroup? = null
    var fileNameInput: EditText? = null
    /**
     * Set from the audio radio group; while false, every FFmpeg command built in
     * onServiceConnected leaves the audio stream out.
     */
    var withAudio: Boolean = false

    var rangeSeekBar: CrystalRangeSeekbar? = null
    var seekbarController: CrystalSeekbar? = null

    var progressLayout: View? = null
    var converterService: VideoConverterService? = null
    /**
     * Set once onServiceConnected has started a job, so a later rebind does not start a second
     * conversion and onStart knows to rebind.
     */
    var serviceRestarted: Boolean = false
    var progressBar: ProgressBar? = null
    /**
     * Set by onFailure, onFinished and onStopped; onServiceConnected reads it to decide whether to
     * call initAds.
     */
    var processingFinished: Boolean = false

    var dialog: Dialog? = null

    var fromNotification: Boolean = false

    var thumbCard: CardView? = null
    /**
     * Grows by 100 on each ProgressUpdater tick.
     */
    var elapsedMs: Long? = 0L

    /**
     * Collects the input path, the duration in milliseconds and the output path before the dialog
     * builds fileInfo from it.
     */
    var fileInfoBuilder: CompressingFileInfo.Builder? = null
    /**
     * Built in the save dialog, or taken from the service's current file when it is already
     * processing, and replaced on every status callback.
     */
    var fileInfo: CompressingFileInfo? = null
    var outputPath: String? = null
    var selectedFile: MediaFile? = null

    var slowSeekBar: TickSeekBar? = null
    var fastSeekBar: TickSeekBar? = null

    var mediaContainer: RelativeLayout? = null
    var touchArea: View? = null

    var bannerContainer: LinearLayout? = null

    var progressShimmer: ShimmerFrameLayout? = null
    var progressAdContainer: View? = null
    var nativeAdContainer: LinearLayout? = null

    var emptyMessageView: View? = null
    var bannerAdContainer: View? = null
    var bannerShimmer: ShimmerFrameLayout? = null

    var progressProcessedCounter: TextView? = null

    var cancelButton: ImageView? = null

    var thumbnailsImages: Array<ImageView>? = null

    /**
     * Current speed bar value, read both for the preview speed and for the FFmpeg factors. Slow
     * mode starts at 0 and fast mode at 1, so both begin at 1x.
     */
    var speedProgress: Float? = 0F

    var frameExtractor: ConversionTracker? = null
    var adManager: CompressionRepository? = null

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_video_play_back_speed_change)
        // Ad configuration is fetched only when the "is_sunscribed" flag in shared preferences is
        // false; the banner block below uses the same check.
        if (!MyApplication.getInstance()!!.getSharedPreferences(
                "video_compressor_shared_pref",
                0
            )
                .getBoolean("is_sunscribed", false)
        ) {
            SetAdData.getAdDataFromConfig(this, false)
        }


        // This flag splits the screen into two paths. A notification launch takes its paths from
        // the service in onServiceConnected instead of from the intent.
        fromNotification = intent.getBooleanExtra(
            "FROM_NOTIFICATION_KEY",
            false
        )

        if (!fromNotification) {
            this.selectedFile =
                intent.getParcelableExtra<MediaFile?>("SELECTED_FILE")
        }
        adManager = getAppComponent()!!.compressionRepository()
        rangeSeekBar = findViewById(R.id.range_seek_bar)
        seekbarController = findViewById<CrystalSeekbar>(R.id.seekbar_controller)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        // Any processing mode other than slow or fast leaves the layout's own title.
        if (MyApplication.getInstance()!!.processingMode === VIDEO_SLOW) {
            tvTitle.text = resources.getString(R.string.slow_motion)
        } else if (MyApplication.getInstance()!!.processingMode === VIDEO_FAST) {
            tvTitle.text = resources.getString(R.string.fast_motion)
        }

        frameExtractor = getAppComponent()!!.conversionTracker()
        if (MyApplication.getInstance()!!.processingMode === VIDEO_SLOW) {
            speedProgress = 0f
        } else if (MyApplication.getInstance()!!.processingMode === VIDEO_FAST) {
            speedProgress = 1f
        }

        val thumbOne = findViewById<ImageView>(R.id.image_one)
        val thumbTwo = findViewById<ImageView>(R.id.image_two)
        val thumbThree = findViewById<ImageView>(R.id.image_three)
        val thumbFour = findViewById<ImageView>(R.id.image_four)
        val thumbFive = findViewById<ImageView>(R.id.image_five)
        val thumbSix = findViewById<ImageView>(R.id.image_six)
        val thumbSeven = findViewById<ImageView>(R.id.image_seven)
        val thumbEight = findViewById<ImageView>(R.id.image_eight)
        // The order matters: index i is the view that onFrameExtracted fills for FRAME_(i+1).
        thumbnailsImages = arrayOf<ImageView>(
            thumbOne,
            thumbTwo,
            thumbThree,
            thumbFour,
            thumbFive,
            thumbSix,
            thumbSeven,
            thumbEight
        )

        thumbView = findViewById<ImageView>(R.id.iv_video_thumb)
        thumbCard = findViewById<CardView>(R.id.card_thumb)

        bannerContainer = findViewById<LinearLayout>(R.id.banner_container_videoplayspeed)
        bannerAdContainer =
            findViewById<View>(R.id.default_banner_ad_container_video_playbackspeed)
        bannerShimmer =
            (bannerAdContainer)!!.findViewById<ShimmerFrameLayout?>(R.id.shimmer_container_50)
        // The shimmer runs until AdManager fills the banner, or is stopped at once for
        // subscribers.
        bannerShimmer!!.startShimmer()
        nativeAdContainer = findViewById<LinearLayout>(R.id.native_container_process)

        progressAdContainer =
            findViewById<View>(R.id.default_banner_ad_container_progress)
        progressShimmer =
            (progressAdContainer)!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_container_square)

        if (!MyApplication.getInstance()!!.getSharedPreferences(
                "video_compressor_shared_pref",
                0
            )
                .getBoolean("is_sunscribed", false)
        ) {
            AdManager.loadBanner(
                this, bannerContainer, bannerShimmer,
                SetAdData.BANNER_ID_1,
                SetAdData.BANNER_ID_2,
                SetAdData.BANNER_ID_3,
                SetAdData.SHOW_BANNER_VIDEO_PLAYBACK_SPEED_ACTIVITY, null
            )
        } else {
            bannerShimmer!!.stopShimmer()
            bannerAdContainer!!.visibility = View.GONE
        }

        emptyMessageView = findViewById<View>(R.id.ry_list_empty_message)

        findViewById<View>(R.id.btn_empty_back).setOnClickListener(View.OnClickListener {
            this@VideoPlayBackSpeedChangeActivity.onBackPressed()
        })


        if (!fromNotification) {
            // A normal launch requires the SELECTED_FILE extra; without it the !! throws a
            // NullPointerException.
            this.videoPath = selectedFile!!.filePath
        }

        findViewById<View>(R.id.btn_save).setOnClickListener(View.OnClickListener {
            mode = 0
            // proceedSave starts off the main thread, reads the file name there and hands all view
            // work to runOnUiThread.
            Thread { proceedSave() }.start()
        })

        if (!fromNotification && resolveSelectedFile() != null) {
            inputPath = resolveSelectedFile()!!.filePath
        }

        fileInfoBuilder = CompressingFileInfo.Builder()
        if (!fromNotification && resolveSelectedFile() != null) {
            fileInfoBuilder!!.setInputFilePath(resolveSelectedFile()!!.filePath)
        }

        videoView = findViewById<VideoView>(R.id.video_view)

        slowSeekBar =
            findViewById<TickSeekBar>(R.id.playback_speed_change_seekbar_slowmotion)
        slowSeekBar!!.setForSlow(true)
        fastSeekBar =
            findViewById<TickSeekBar>(R.id.playback_speed_change_seekbar_fastmotion)
        fastSeekBar!!.setForSlow(false)
        // Only the bar for the current mode gets a listener and is shown. In any other mode both
        // bars keep their layout visibility and nothing changes speedProgress.
        if (MyApplication.getInstance()!!.processingMode === VIDEO_SLOW) {
            slowSeekBar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onStartTrackingTouch() {}

                override fun onSeeking(seekBar: TickSeekBar?) {
                    speedProgress = seekBar!!.getProgressFloat()
                    // Preview speed is 1 / (1 - progress); the slow bar's values run from 0 down
                    // to -1, so -1 plays at 0.5.
                    val speed = 1 / (1.0f - this@VideoPlayBackSpeedChangeActivity.speedProgress!!)
                    videoView!!.setPlaybackSpeed(speed)
                }

                override fun onStopTrackingTouch() {}
            })

            slowSeekBar!!.visibility = View.VISIBLE
            fastSeekBar!!.visibility = View.GONE
        } else if (MyApplication.getInstance()!!.processingMode === VIDEO_FAST) {
            fastSeekBar!!.setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onStartTrackingTouch() {}

                override fun onSeeking(seekBar: TickSeekBar?) {
                    // In fast mode the bar value is the preview speed itself, so 2.0 plays twice
                    // as fast.
                    val progress = seekBar!!.getProgressFloat()
                    speedProgress = progress
                    videoView!!.setPlaybackSpeed(progress)
                }

                override fun onStopTrackingTouch() {}
            })

            fastSeekBar!!.visibility = View.VISIBLE
            slowSeekBar!!.visibility = View.GONE
        }

        findViewById<View>(R.id.btn_back).setOnClickListener(View.OnClickListener {
            this@VideoPlayBackSpeedChangeActivity.onBackPressed()
        })

        mediaContainer =
            findViewById<RelativeLayout>(R.id.videoview_container)

        (videoView)!!.setOnClickListener(View.OnClickListener {
            if (videoView!!.isPlaying()) {
                videoView!!.pause(false)
                playButton!!.visibility = View.VISIBLE

                handler.removeCallbacks(progressRunnable)
            }
        })

        touchArea =
            findViewById<View>(R.id.list_item_video_clicker_small)
        // An empty listener still makes the view clickable, so taps on it are consumed.
        touchArea!!.setOnClickListener(View.OnClickListener { v: View? ->
        })

        playButton = findViewById<ImageView>(R.id.iv_play)
        playButton!!.setOnClickListener(View.OnClickListener {
            // Clearing the completed flag lets ProgressUpdater run again after a finished
            // playback.
            playbackCompleted = false
            videoView!!.start()
            playButton!!.visibility = View.GONE
            restartProgressUpdates()
        })

        this.durationText = findViewById<TextView>(R.id.txt_start_duration)

        if (!fromNotification) {
            videoView!!.setVideoURI(Uri.parse(videoPath))
        }
        videoView!!.setOnPreparedListener(PreparedListener())
        videoView!!.setOnCompletionListener(CompletionListener())

        if (!fromNotification && resolveSelectedFile() != null) {
            // Stored in the builder as milliseconds, the unit onProgressUpdate divides the
            // service's current time by.
            durationSeconds = MediaUtils.getDurationSeconds(
                this,
                Uri.parse(resolveSelectedFile()!!.filePath)
            )

            fileInfoBuilder!!.setDuration(durationSeconds * 1000)

        }

        progressLayout =
            findViewById<View>(R.id.layout_view_playback_progress)
        cancelButton = findViewById<ImageView>(R.id.btn_cancel)
        val btnBack =
            findViewById<ImageView>(R.id.btn_back_progress)
        btnBack.visibility = View.GONE
        progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        progressProcessedCounter =
            findViewById<TextView>(R.id.tv_processed_counter)
        compressionNameText =
            findViewById<TextView>(R.id.tv_compression_name)
        findViewById<TextView>(R.id.btn_addtoqueue).setVisibility(View.GONE)
        // Cancel clears the single-job preference flag and stops the conversion, then hides the
        // progress screen.
        cancelButton!!.setOnClickListener(View.OnClickListener { view ->
            this@VideoPlayBackSpeedChangeActivity.setProcessingActive(false)
            this@VideoPlayBackSpeedChangeActivity.stopConverterService()
            progressLayout!!.visibility = View.GONE
        })

        audioRadioGroup = findViewById<RadioGroup>(R.id.rdgroup_audioselection)
        audioRadioGroup!!.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbtn_withaudio) {
                this@VideoPlayBackSpeedChangeActivity.withAudio = true
            } else if (checkedId == R.id.rbtn_withoutaudio) {
                this@VideoPlayBackSpeedChangeActivity.withAudio = false
            }
        }

        // A notification launch binds at once, and onServiceConnected picks up the service's
        // current file and paths.
        if (fromNotification) {
            bindService(
                Intent(this, VideoConverterService::class.java),
                this, Context.BIND_AUTO_CREATE
            )
        } else {
            frameExtractor!!.file = resolveSelectedFile()
            frameExtractor!!.setListener(CallbackListener())

            try {
                // Integer division. For an 80 s video, timeGap is 10, so the eight thumbnails show
                // 10, 20 and so on up to 80 s; under 8 s, timeGap is 0 and every thumbnail shows
                // the first frame.
                val timeGap = this.durationSeconds / 8
                val thumbnails = thumbnailsImages!!
                var frameNumber = 1
                for (imageView in thumbnails) {
                    val frameIndex = frameNumber.toLong()
                    // Glide's frame option takes microseconds, hence seconds × 1,000,000.
                    val frameTime = timeGap * frameIndex * 1000000
                    val frame = RequestOptions()
                        .frame(frameTime)

                    if ((!fromNotification) && resolveSelectedFile() != null) {
                        val request = Glide.with(this)
                            .load(resolveSelectedFile()!!.filePath)
                            .apply(frame)
                        request.transition(DrawableTransitionOptions.withCrossFade())
                        request.into(imageView)
                    }

                    // The frame counter stops rising once it reaches the duration in seconds.
                    if (frameIndex < durationSeconds) {
                        frameNumber++
                    }
                }

                rangeSeekBar!!.visibility = View.GONE
                // The controller's range is in seconds, matching ProgressUpdater, which sets its
                // value to milliseconds / 1000.
                seekbarController!!.maxValue = durationSeconds.toFloat()
                seekbarController!!.absoluteMaxValue = durationSeconds.toFloat()
                seekbarController!!.refresh()
                seekbarController!!.setIsseekBarTouchEnabled(true)

                savedDurationSeconds = durationSeconds

                // A fresh CallbackListener seeks the preview when the user releases the
                // controller.
                seekbarController!!.setOnSeekbarFinalValueListener(CallbackListener())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The large thumbnail is center-cropped from the selected video path with no
            // animation.
            val thumbNail = Glide.with(this)
                .load(videoPath)
                .apply(RequestOptions().dontAnimate().centerCrop())
            thumbNail.into((thumbView)!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // If the job already succeeded while the screen was away, it goes straight to the result
        // screen. It passes false, so no second content provider row is inserted.
        if (this.fileInfo != null) {
            if (fileInfo!!.compressionProcessStatus === CompressionStatus.SUCCESS) {
                onFinished(false)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The preview pauses and the ticks stop whenever the screen leaves the foreground.
        if (videoView!!.isPlaying()) {
            videoView!!.pause(false)
            playButton!!.visibility = View.VISIBLE
            handler.removeCallbacks(progressRunnable)
        }
    }

    override fun onDestroy() {
        // The player is stopped and pending ticks removed before teardown, so no runnable touches
        // views after destroy.
        videoView!!.stopPlayback(true)
        handler.removeCallbacks(progressRunnable)
        super.onDestroy()
    }

    @Override
    override fun onProgressUpdate(currentTime: Long) {
        val service = converterService
        // onStop clears the service listener, so the first progress call after returning attaches
        // this activity again.
        if (service != null && service.listener == null) {
            service.listener = this@VideoPlayBackSpeedChangeActivity
        }

        if (progressLayout == null) {
            progressLayout =
                findViewById<View>(R.id.layout_view_playback_progress)
        }
        val view = progressLayout
        if (view != null && view.visibility != View.VISIBLE) {
            progressLayout!!.visibility = View.VISIBLE

            Handler(
                Looper.getMainLooper()
            ).postDelayed(Runnable {
                progressLayout!!.visibility = View.VISIBLE
            }, 100)
        }

        // fileInfo must already be set, either by the save dialog or in onServiceConnected.
        val duration = fileInfo!!.duration
        Log.i("Utilities", "getPercentage: $currentTime and $duration")
        val progress = Math.max(
            0,
            Math.min(100, Math.round((currentTime.toDouble() / duration * 100.0).toFloat()))
        )

        runOnUiThread(Runnable {
            progressBar!!.progress = progress
            try {
                progressProcessedCounter!!.text = getString(R.string.completed) + "\t" + progress
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        })
    }

    @Override
    fun onCancelled() {
    }

    @Override
    override fun onFailure() {
        // Failure clears the flag, stops the service and hides the progress screen, but the user
        // stays on this screen.
        setProcessingActive(false)
        stopConverterService()
        progressLayout!!.visibility = View.GONE
        processingFinished = true
    }

    @Override
    override fun onFinished(success: Boolean) {
        setProcessingActive(false)
        stopConverterService()
        processingFinished = true

        if (success) {
            val values = ContentValues()
            values.put("file_path", fileInfo!!.outputFilePath)
            values.put("input_file_path", fileInfo!!.inputFilePath)

            // Resolutions and input size are stored as empty strings; only the output size is
            // filled.
            values.put("inputresolution", "")
            values.put("inputfilesize", "")

            val outputFilePath = fileInfo!!.outputFilePath
            // The size is 0 when the output path is null or the file does not exist, so it is
            // formatted as zero.
            val outputFilesize: Long =
                if (outputFilePath != null && File(
                        outputFilePath
                    ).exists()
                ) File(outputFilePath).length() else 0L
            values.put(
                "outputfilesize",
                FileSizeFormatter.formatSize(outputFilesize)
            )
            values.put("outputresolution", "")

            contentResolver.insert(CustomContentProvider.CONTENT_URI, values)

            try {
                val contentUri = Uri.fromFile(File(fileInfo!!.outputFilePath!!))
                // The legacy media scanner broadcast lets other apps' media listings see the new
                // file.
                sendBroadcast(
                    Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        contentUri
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val resultIntent =
            Intent(
                this@VideoPlayBackSpeedChangeActivity,
                VideoPlayActivity::class.java
            )
        resultIntent.putExtra("video_path", outputPath)
        resultIntent.putExtra(
            "startedFromNotification",
            fromNotification
        )
        this@VideoPlayBackSpeedChangeActivity.startActivity(resultIntent)
        finish()
    }

    @Override
    override fun onStopped() {
        try {
            Thread(CleanupTask).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        processingFinished = true
    }

    override fun onStart() {
        super.onStart()
        // After this screen has started a job, or a screen opened from the notification has bound,
        // coming back to the foreground binds again to get progress.
        if (serviceRestarted || (fromNotification && converterService != null)) {
            bindService(
                Intent(this, VideoConverterService::class.java),
                this, Context.BIND_AUTO_CREATE
            )
            cancelNotification()
        } else if (!videoView!!.isPlaying() && pausedByUser) {
            videoView!!.start()
        }
    }

    override fun onStop() {
        super.onStop()
        val service = converterService
        // The listener is cleared before unbinding so the service stops calling into a stopped
        // activity. unbindService is wrapped because it throws when this connection is not bound.
        if (service != null) {
            service.listener = null
        }
        if (service != null) {
            try {
                unbindService(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancelNotification()
    }

    override fun onBackPressed() {
        // Taken when the screen came from the notification and no job is running, or when the
        // empty message is shown. It returns to FilePickerActivity with the same file, clearing
        // the activities above it.
        if ((fromNotification && ((converterService == null) || !converterService!!.isProcessing || emptyMessageView!!.visibility == View.VISIBLE))) {
            val backIntent = Intent(this, FilePickerActivity::class.java)
            // Fast mode is kept, and any other mode becomes VIDEO_SLOW before the picker opens.
            if (MyApplication.getInstance()!!.processingMode == VIDEO_FAST) {
                MyApplication.getInstance()!!.processingMode = VIDEO_FAST
            } else {
                MyApplication.getInstance()!!.processingMode = VIDEO_SLOW
            }
            backIntent.putExtra(
                "FROM_NOTIFICATION_KEY",
                fromNotification
            )
            backIntent.putExtra("SELECTED_FILE", resolveSelectedFile())
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(backIntent)
            this@VideoPlayBackSpeedChangeActivity.finish()
            return
        }

        // With no bound service the preview is paused and the normal back handling runs.
        if (converterService == null) {
            if (videoView!!.isPlaying()) {
                videoView!!.pause(false)
                playButton!!.visibility = View.VISIBLE
                handler.removeCallbacks(progressRunnable)
            }
            super.onBackPressed()
        }

        val service = converterService
        // While a job is running and the empty message is hidden, back is swallowed so the user
        // stays on the progress screen.
        if ((service == null || service.isProcessing) && emptyMessageView!!.visibility != View.VISIBLE) {
            return
        }
        if (videoView!!.isPlaying()) {
            videoView!!.pause(false)
            playButton!!.visibility = View.VISIBLE
            handler.removeCallbacks(progressRunnable)
        }
        super.onBackPressed()
    }

    @Override
    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
        // The service must return its LocalBinder; any other binder makes this cast throw.
        converterService = (iBinder as VideoConverterService.LocalBinder).getService()
        // A job already running, usually after a notification launch, supplies the fileInfo and
        // paths this screen shows.
        if (converterService!!.isProcessing) {
            fileInfo = converterService!!.currentFile

            inputPath = fileInfo!!.inputFilePath
            videoPath = fileInfo!!.inputFilePath
            outputPath = fileInfo!!.outputFilePath
        }
        converterService!!.listener = this
        progressLayout!!.visibility = View.VISIBLE
        if (!converterService!!.isProcessing && (fromNotification || !processingFinished)) {
            initAds()
        }

        // A new job starts only when the service is idle, this is not a notification launch and no
        // job was started before. startService keeps the service alive after this activity
        // unbinds.
        if (!converterService!!.isProcessing && !fromNotification && !serviceRestarted) {
            fileInfo!!.processRetryCount = fileInfo!!.processRetryCount + 1
            serviceRestarted = true
            startConverterService()
            // speedFactor scales the video timestamps, atempo the audio tempo
            var speedFactor = 1f
            val atempo: Float
            if (MyApplication.getInstance()!!.processingMode === VIDEO_SLOW) {
                // Slow mode: speedFactor = 1 - progress and atempo = 1 / speedFactor, so progress
                // -0.25 gives setpts=1.25*PTS and atempo 0.8. atempo always equals the preview
                // speed set in the slow onSeeking, 1 / (1 - progress).
                speedFactor = 1 - speedProgress!!
                atempo = 1 / speedFactor
            } else if (MyApplication.getInstance()!!.processingMode === VIDEO_FAST) {
                // Fast mode: speedFactor = 1 / progress and atempo = progress. So progress 2.0
                // gives setpts=0.5*PTS and atempo 2.0, the same speed as the fast preview.
                speedFactor = 1 / speedProgress!!
                atempo = 1 / speedFactor
            } else {
                atempo = 1f
            }

            // Arguments in order: overwrite output, the input, and a filter graph that rescales
            // video timestamps and audio tempo. Then the mapped streams, a 2097k video bitrate, 60
            // fps, libx264 and aac encoders, and the output path last.
            var options: Array<String?> = arrayOf(
                "-y", "-i", inputPath, "-filter_complex",
                "[0:v]setpts=" + speedFactor + "*PTS[v];[0:a]atempo=" + atempo + "[a]",
                "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60",
                "-c:v", "libx264", "-c:a", "aac", outputPath
            )

            if (withAudio) {
                // With withAudio true, "with audio" keeps the atempo stream and "without audio"
                // maps only the video.
                when (audioRadioGroup!!.checkedRadioButtonId) {
                    R.id.rbtn_withaudio -> {
                        options = arrayOf(
                            "-y", "-i", inputPath, "-filter_complex",
                            "[0:v]setpts=" + speedFactor + "*PTS[v];[0:a]atempo=" + atempo + "[a]",
                            "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60",
                            "-c:v", "libx264", "-c:a", "aac", outputPath
                        )
                    }
                    R.id.rbtn_withoutaudio -> {
                        options = arrayOf(
                            "-y", "-i", inputPath, "-filter_complex",
                            "[0:v]setpts=" + speedFactor + "*PTS[v]",
                            "-map", "[v]", "-b:v", "2097k", "-r", "60",
                            "-c:v", "libx264", "-c:a", "aac", outputPath
                        )
                    }
                }
            } else {
                options = arrayOf(
                    "-y", "-i", inputPath, "-filter_complex",
                    "[0:v]setpts=" + speedFactor + "*PTS[v]",
                    "-map", "[v]", "-b:v", "2097k", "-r", "60",
                    "-c:v", "libx264", "-c:a", "aac", outputPath
                )
            }
            progressLayout!!.visibility = View.VISIBLE
            setupAds()
            // The service receives the argument array and the fileInfo whose status it later
            // reports through onCompressionStatusChanged.
            converterService!!.startConversion(options, fileInfo!!)
            // The notification is pointed at this activity with FROM_NOTIFICATION_KEY true, so
            // tapping it reopens the notification path.
            val resultIntent = Intent(
                this@VideoPlayBackSpeedChangeActivity,
                VideoPlayBackSpeedChangeActivity::class.java
            )
            resultIntent.putExtra(
                "FROM_NOTIFICATION_KEY",
                true
            )
            converterService!!.updateNotificationIntent(resultIntent)
            // The persisted flag marks a single job as active until cancel, failure or finish
            // clears it.
            setProcessingActive(true)
        } else if (!converterService!!.isProcessing && !fromNotification && !processingFinished) {
            initAds()
        } else if (!converterService!!.isProcessing && fromNotification && !processingFinished) {
            initAds()
        }
    }

    @Override
    override fun onNullBinding(name: ComponentName) {
    }

    @Override
    override fun onBindingDied(name: ComponentName) {
    }

    @Override
    override fun onServiceDisconnected(componentName: ComponentName) {
    }

    override fun onCompressionStatusChanged(fileInfo: CompressingFileInfo) {
        // SUCCESS leads to onFinished(true) and FAILED to onFailure. ON_PROGRESS restarts an idle
        // service only while processRetryCount is below 3, so counts 0, 1 and 2 restart and 3
        // fails; ON_PROGRESS with a busy service also ends in onFailure.
        this.fileInfo = fileInfo
        if (fileInfo.compressionProcessStatus === CompressionStatus.SUCCESS) {
            onFinished(true)
        } else if (fileInfo.compressionProcessStatus === CompressionStatus.FAILED) {
            fileInfo.outputMessage
            onFailure()
        } else if (fileInfo.compressionProcessStatus === CompressionStatus.ON_PROGRESS) {
            val service = converterService
            if (service != null && !service.isProcessing && this.fileInfo!!.processRetryCount < 3) {
                startConverterService()
                return
            }
            resources.getString(R.string.compression_fail_msg)
            onFailure()
        }
    }

    fun initAds() {
        // Registers this activity with the compression repository obtained in onCreate.
        adManager!!.addListener(this)
    }

    // Step 0 asks for the output file name, step 1 binds the service that starts the conversion
    fun proceedSave() {
        // Mode 1 binds the service, and onServiceConnected then builds the command and starts the
        // job.
        if (mode != 0) {
            if (mode == 1) {
                bindService(
                    Intent(this, VideoConverterService::class.java),
                    this, Context.BIND_AUTO_CREATE
                )
                cancelNotification()
            }
        } else {
            val uri = Uri.parse(inputPath)
            // The display name is read on the background thread, and the dialog is built on the UI
            // thread with that name filled in.
            val fileName = MediaUtils.getFileName(this, uri)
            runOnUiThread {
                val dialogView = layoutInflater.inflate(
                    R.layout.dialog_save_filename_type,
                    null as ViewGroup?
                )
                dialog = Dialog(this)
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog!!.setContentView(dialogView)
                dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                dialog!!.setCancelable(true)
                fileNameInput = dialogView.findViewById<EditText>(R.id.et_input_filename)
                fileNameInput!!.setText(fileName)
                dialogView.findViewById<View>(R.id.btn_close)
                    .setOnClickListener(View.OnClickListener {
                        if (!this@VideoPlayBackSpeedChangeActivity.isFinishing) {
                            dialog!!.dismiss()
                        }
                    })
                dialogView.findViewById<View>(R.id.btn_done)
                    .setOnClickListener(View.OnClickListener {
                        // The output goes to the input file's own folder, with a trailing
                        // separator added for buildPath.
                        val outputDirectory = File(inputPath!!).parent + File.separator
                        // Duplicates are not allowed here, so an existing file of that name keeps
                        // the dialog open with an error.
                        if (validateFileName(fileNameInput!!, false, outputDirectory)) {
                            outputPath = FileSizeFormatter.buildPath(
                                fileNameInput!!.text.toString(),
                                outputDirectory
                            )
                            fileInfoBuilder!!.setOutputFilePath(outputPath)
                            fileInfoBuilder!!.setProcessRetryCount(0)
                            // The retry count starts at 0 before onServiceConnected increments it.
                            fileInfo = fileInfoBuilder!!.build()
                            if (dialog!!.isShowing) {
                                dialog!!.dismiss()
                            }
                            // Switching to mode 1 and calling again, now on the UI thread, moves
                            // on to binding the service.
                            mode = 1
                            proceedSave()
                        }
                    })
                dialog!!.show()
            }
        }
    }

    fun validateFileName(
        fileNameInput: EditText,
        allowDuplicate: Boolean,
        directory: String?
    ): Boolean {
        // Returns true only for a name that passes every check. Empty names or names with / \ ? *
        // " : get invalid_file_name, names with a space get their own message, and a name whose
        // built path exists gets file_already_exists. For example, "clip:1" is invalid, "my clip"
        // fails on the space, and "clip" fails if that file exists.
        val fileName = fileNameInput.getText().toString()
        if (fileName.length != 0 &&
            !fileName.contains("/") &&
            !fileName.contains("\\") &&
            !fileName.contains("?") &&
            !fileName.contains("*") &&
            !fileName.contains("\"") &&
            !fileName.contains(":")
        ) {
            if (fileName.contains(" ")) {
                fileNameInput.error =
                    resources.getString(R.string.file_name_contains_space)
            } else {
                if (allowDuplicate || !File(
                        FileSizeFormatter.buildPath(
                            fileName,
                            directory
                        )
                    ).exists()
                ) {
                    return true
                }
                fileNameInput.error = getString(R.string.file_already_exists)
            }
        } else {
            fileNameInput.error =
                resources.getString(R.string.invalid_file_name)
        }
        return false
    }

    fun resolveSelectedFile(): MediaFile? {
        // Reads the SELECTED_FILE extra only while the cached value is null and caches it; the
        // result is null when the intent has no such extra.
        if (this.selectedFile == null) {
            if (getIntent().getParcelableExtra<MediaFile?>("SELECTED_FILE") != null) {
                this.selectedFile =
                    getIntent().getParcelableExtra<MediaFile?>("SELECTED_FILE")
            }
        }
        return this.selectedFile
    }

    fun setupAds() {
        // Shows the square banner on the progress screen only for non-subscribers; subscribers get
        // the container hidden and its shimmer stopped.
        if (!MyApplication.getInstance()!!.getSharedPreferences(
                "video_compressor_shared_pref",
                0
            )
                .getBoolean("is_sunscribed", false)
        ) {
            progressAdContainer?.visibility = View.VISIBLE
            AdManager.loadBanner(
                this, nativeAdContainer, progressShimmer,
                SetAdData.RECTANGLE_BANNER_ID_1,
                SetAdData.RECTANGLE_BANNER_ID_2,
                SetAdData.RECTANGLE_BANNER_ID_3,
                SetAdData.SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY, null
            )
        } else {
            progressShimmer?.stopShimmer()
            progressAdContainer?.visibility = View.GONE
        }
    }

    fun startConverterService() {
        // Errors from starting the service are printed and otherwise ignored.
        try {
            val serviceIntent = Intent(this, VideoConverterService::class.java)
            // Start the service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startService(serviceIntent)
            } else {
                startService(serviceIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopConverterService() {
        // A bound service is asked to stop its conversion; otherwise the service is stopped by
        // intent. The mobile-ffmpeg statistics callback is then removed and its counters reset.
        if (converterService != null) {
            converterService!!.stopConversion(true)
        } else {
            stopService(Intent(this, VideoConverterService::class.java))
        }
        Config.enableStatisticsCallback(null)
        Config.resetStatistics()
    }

    fun setProcessingActive(value: Boolean) {
        // Persists the value under "single_process_status_active" through PreferenceUtils.
        PreferenceUtils.setBoolean(this, "single_process_status_active", value)
    }

    fun restartProgressUpdates() {
        try {
            // Removing first keeps a single chain of 100 ms ticks, even if play is pressed
            // repeatedly.
            handler.removeCallbacks(progressRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        handler.postDelayed(progressRunnable, 100)
    }

    fun cancelNotification() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(222)
    }

    fun setLayout_view_playback_progress(view: View?) {
        progressLayout = view
    }

    companion object {
        /**
         * Anything under one second gives "00:00". Durations that are a whole number of days plus
         * under an hour give mm:ss with minutes within the hour, and other durations give hh:mm:ss
         * with total hours. For example, 75000 gives "01:15" and 3,725,000 gives "01:02:05".
         */
        fun milliSecondsToTimer(currentPosition: Long): String {
            if (currentPosition < 1000L) {
                return String.format("%02d:%02d", 0, 0)
            }
            val seconds = (currentPosition / 1000).toInt() % 60
            val minutes = (currentPosition / 60000).toInt() % 60
            return if ((currentPosition / 3600000).toInt() % 24 == 0) {
                String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(currentPosition)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentPosition)),
                    seconds
                )
            } else {
                String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(currentPosition),
                    TimeUnit.MILLISECONDS.toMinutes(currentPosition)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentPosition)),
                    TimeUnit.MILLISECONDS.toSeconds(currentPosition)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition))
                )
            }
        }
    }

    inner class PreparedListener : OnPreparedListener {
        @Override
        override fun onPrepared() {
            (videoView)!!.seekTo(100L)

            try {
                // The music stream volume is read from AudioManager; on any exception the player's
                // own volume is used instead.
                val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val currentVolume =
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                this@VideoPlayBackSpeedChangeActivity.volume = currentVolume.toFloat()
            } catch (e: Exception) {
                this@VideoPlayBackSpeedChangeActivity.volume = videoView!!.getVolume()
            }
        }
    }

    inner class CompletionListener : OnCompletionListener {
        @Override
        override fun onCompletion() {
            // The completed flag stops ProgressUpdater. Loading the URI again lets the play button
            // start from the beginning.
            this@VideoPlayBackSpeedChangeActivity.playbackCompleted = true

            handler.removeCallbacks(progressRunnable)
            handler.removeCallbacks(progressRunnable)
            videoView!!.setVideoURI(Uri.parse(videoPath))
            playButton!!.visibility = View.VISIBLE
        }
    }

    inner class ProgressUpdater : Runnable {
        @Override
        override fun run() {
            // Each tick, every 100 ms until playback completes or the callbacks are removed,
            // copies the position into the timer text and the seek controller. For example, 12500
            // ms shows "00:12" and sets the controller to 12.5.
            if (!this@VideoPlayBackSpeedChangeActivity.playbackCompleted) {
                this@VideoPlayBackSpeedChangeActivity.mCurrentPosition =
                    videoView!!.getCurrentPosition().toInt()
                this@VideoPlayBackSpeedChangeActivity.elapsedMs =
                    this@VideoPlayBackSpeedChangeActivity.elapsedMs!! + 100

                durationText!!.text = Companion.milliSecondsToTimer(videoView!!.getCurrentPosition())

                playButton!!.visibility = View.INVISIBLE
                handler.postDelayed(this, 100)

                seekbarController!!.currentValue =
                    (this@VideoPlayBackSpeedChangeActivity.mCurrentPosition / 1000.0f)
                seekbarController!!.refresh()
            }
        }
    }

    inner class CallbackListener : OnSeekbarFinalValueListener,
        ConversionTracker.frameExtractionListener {
        @Override
        override fun valueChanged(value: Number?) {
            // The controller reports seconds; a null value is ignored, and 12.5 seeks to 12500 ms.
            val second = value?.toFloat() ?: return
            videoView!!.seekTo((second * 1000).toLong())
        }

        @Override
        override fun onFrameExtracted(path: String?, source: ConversionTracker.Media_Source?) {
            var thumbImageView: ImageView? = null
            // VIDEO_THUMBNAIL fills the large thumbnail, and FRAME_1 to FRAME_8 fill timeline
            // indices 0 to 7. The extracted image is decoded from the given file path.
            if (source == ConversionTracker.Media_Source.VIDEO_THUMBNAIL) {
                thumbImageView = thumbView
            } else {
                thumbImageView = when (source) {
                    ConversionTracker.Media_Source.FRAME_1 -> thumbnailsImages!![0]
                    ConversionTracker.Media_Source.FRAME_2 -> thumbnailsImages!![1]
                    ConversionTracker.Media_Source.FRAME_3 -> thumbnailsImages!![2]
                    ConversionTracker.Media_Source.FRAME_4 -> thumbnailsImages!![3]
                    ConversionTracker.Media_Source.FRAME_5 -> thumbnailsImages!![4]
                    ConversionTracker.Media_Source.FRAME_6 -> thumbnailsImages!![5]
                    ConversionTracker.Media_Source.FRAME_7 -> thumbnailsImages!![6]
                    ConversionTracker.Media_Source.FRAME_8 -> thumbnailsImages!![7]
                    else -> thumbImageView
                }
            }
            val bitmap: Bitmap = BitmapFactory.decodeFile((path))
            thumbImageView!!.setImageBitmap(bitmap)
        }

        @Override
        override fun onAllFramesExtracted() {
        }
    }
}
