/*
 * Lets the user choose a start and end second of one video, previews that range in an ExoPlayer
 * view, and trims it with an ffmpeg stream-copy command run by VideoConverterService. onPostCreate
 * builds the player and calls loadVideoInfo, initPlayer and setupSeekbarsAndThumbnails. After
 * that, the range seekbar, the position seekbar, the time-picker dialog and the polling
 * progressRunnable all read and write the shared rangeStartSec and rangeEndSec fields. The trim
 * button goes through runPendingAction twice: first it asks for an output name and builds
 * fileInfo, then it binds the service, and onServiceConnected starts the command. The service and
 * CompressionRepository report back through onProgressUpdate, onCompressionStatusChanged,
 * onFinished and onFailure, which end on VideoPlayActivity or a failure view. When
 * FROM_NOTIFICATION_KEY is set, no selected file is read and the screen binds at once to follow
 * the running job.
 */
package com.dorledor.videocompressor.videotrim.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

import com.arthenica.mobileffmpeg.Config
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.technozer.customadstimer.AdManager
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.FilePickerActivity
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.Utilities.CleanupTask
import com.dorledor.videocompressor.activity.BaseActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.dorledor.videocompressor.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener
import com.dorledor.videocompressor.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener
import com.dorledor.videocompressor.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.dorledor.videocompressor.crystalrangeseekbar.widgets.CrystalSeekbar
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.services.VideoConverterService
import com.dorledor.videocompressor.utils.PreferenceUtils

import com.dorledor.videocompressor.Utilities.FileShareHelper as FileSizeFormatter
import media.MediaUtils
import permissions.PermissionHelper
import repository.CompressionRepository
import status.CompressionStatus

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The activity is itself the ServiceConnection passed to every bindService call here. It also
 * registers as the service's listener and as the repository's Listener, so binding, progress and
 * status all arrive through its own overrides.
 */
class ActVideoTrimmer : BaseActivity(), ServiceConnection,
    VideoConverterService.ConversionCallback, CompressionRepository.Listener {

    /**
     * Set from the selected file's path in loadVideoInfo, or from the service's current file in
     * onServiceConnected. Its string form is the ffmpeg -i input.
     */
    var videoUri: Uri? = null
    /**
     * Whole seconds from MediaUtils.getDurationSeconds. It bounds both seekbars and the time
     * picker, and times 1000 it seeds the builder's duration.
     */
    var videoDurationSec: Long = INITIAL_ZERO.toLong()
    /**
     * The chosen range in whole seconds. The start stays 0 and the end becomes the full duration
     * in setupSeekbarsAndThumbnails until the user moves a thumb or picks a time.
     */
    var rangeStartSec: Long = 0L
    var rangeEndSec: Long = 0L
    /**
     * Last polled playback position in whole seconds. Only progressRunnable writes it, and
     * togglePlayback reads it.
     */
    var currentPositionSec: Long = 0L

    /**
     * Raised on STATE_ENDED or when polling passes rangeEndSec. The next togglePlayback then
     * rewinds to rangeStartSec instead of resuming.
     */
    var playbackEnded = false
    /**
     * Chooses the ffmpeg branch in onServiceConnected.
     */
    val useFfmpegCommand = true

    lateinit var seekbarController: CrystalSeekbar
    lateinit var rangeSeekbar: CrystalRangeSeekbar
    lateinit var startDurationText: TextView
    lateinit var endDurationText: TextView
    lateinit var playButton: ImageView
    lateinit var playerView: PlayerView
    /**
     * Eight preview slots, filled with evenly spaced frames by setupSeekbarsAndThumbnails.
     */
    lateinit var thumbnailViews: Array<ImageView>

    var player: ExoPlayer? = null
    /**
     * Created in onPostCreate; posts progressRunnable while the video plays.
     */
    var handler: Handler? = null

    var editEndTimeView: TextView? = null
    var editStartTimeView: TextView? = null
    var progressLayout: View? = null
    var processedCounterText: TextView? = null
    var cancelButton: ImageView? = null
    var progressBar: ProgressBar? = null
    var compressionNameText: TextView? = null
    /**
     * Collects the input path, the full-video duration in milliseconds and the output path.
     * runPendingAction builds fileInfo from it once a name is accepted.
     */
    var fileInfoBuilder: CompressingFileInfo.Builder? = null
    /**
     * The job record sent to the service. It is replaced by the service's current file when one is
     * running, and by every status callback.
     */
    var fileInfo: CompressingFileInfo? = null
    /**
     * Set by onStopped, onFinished and onFailure. Once it is true, the idle branches of
     * onServiceConnected add the repository listener only on a notification launch.
     */
    var isFinished = false
    var emptyMessageView: View? = null

    /**
     * Set only in onServiceConnected. Neither the empty onServiceDisconnected nor onStop clears
     * it, so a non-null value does not mean the activity is still bound.
     */
    var boundService: VideoConverterService? = null
    /**
     * Turns true when onServiceConnected starts the trim. A later reconnect then adopts or watches
     * the job instead of starting it again, and onStart rebinds.
     */
    var isRetrying = false
    var inputPath: String? = null
    var outputPath: String? = null
    var mediaFile: MediaFile? = null
    /**
     * Read from FROM_NOTIFICATION_KEY. When it is true, the selected file is not read from the
     * intent and the job's paths come from the service.
     */
    var fromNotification = false
    /**
     * The repository that startServiceCallback adds this activity to as a Listener.
     */
    lateinit var adHelper: CompressionRepository
    var bannerContainer: LinearLayout? = null
    var nativeContainer: LinearLayout? = null
    var defaultBannerContainer: View? = null
    var progressBannerContainer: View? = null
    var shimmerContainerBanner: ShimmerFrameLayout? = null
    var shimmerContainerSquare: ShimmerFrameLayout? = null
    /**
     * Stays 0 until an output name is accepted, so the trim button opens the name dialog. It is 1
     * afterwards, so the button binds the service.
     */
    var pendingAction = 0
    var thumbImage: ImageView? = null
    var thumbContainer: View? = null
    var dialog: Dialog? = null


    /**
     * Sets up ads, the selected file, the job builder and the buttons; the player and seekbars
     * come later in onPostCreate. Binding happens here only on a notification launch; otherwise it
     * waits for runPendingAction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.act_video_trimmer)
        MyApplication.screenWidth = 0F
        MyApplication.screenHeight = 0F
        // Ad data is loaded only when the is_sunscribed preference is false. The same check
        // decides the banner below and the square banner in setupBannerAd.
        if (!MyApplication.getInstance()!!.getSharedPreferences(
                "video_compressor_shared_pref", 0
            ).getBoolean("is_sunscribed", false)
        ) {
            SetAdData.getAdDataFromConfig(this, false)
        }

        fromNotification = intent.getBooleanExtra("FROM_NOTIFICATION_KEY", false)
        if (!fromNotification) {
            // On this path the intent must carry a MediaFile under SELECTED_FILE; a missing extra
            // makes the non-null cast throw.
            mediaFile = intent.getParcelableExtra<Parcelable>("SELECTED_FILE") as MediaFile
        }

        if (!fromNotification) {
            // runPendingAction places the output next to this path and suggests its file name.
            inputPath = getSelectedMediaFile()!!.filePath
        }

        adHelper = getAppComponent()!!.compressionRepository()
        bannerContainer = findViewById(R.id.banner_container_videotrim)
        defaultBannerContainer = findViewById(R.id.default_banner_ad_container_video_trim)
        shimmerContainerBanner = defaultBannerContainer!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_container_50)

        shimmerContainerBanner!!.startShimmer()
        nativeContainer = findViewById(R.id.native_container_process)
        progressBannerContainer = findViewById(R.id.default_banner_ad_container_progress)
        shimmerContainerSquare = progressBannerContainer!!.findViewById(R.id.shimmer_container_square)

        if (!MyApplication.getInstance()!!.getSharedPreferences(
                "video_compressor_shared_pref", 0
            ).getBoolean("is_sunscribed", false)
        ) {
            AdManager.loadBanner(
                this, bannerContainer, shimmerContainerBanner,
                SetAdData.BANNER_ID_1, SetAdData.BANNER_ID_2, SetAdData.BANNER_ID_3,
                SetAdData.SHOW_BANNER_VIDEO_TRIM_ACTIVITY, null
            )
        } else {
            shimmerContainerBanner?.stopShimmer()
            defaultBannerContainer?.visibility = View.GONE
        }

        emptyMessageView = findViewById(R.id.ry_list_empty_message)
        findViewById<View>(R.id.btn_empty_back).setOnClickListener {
            finish()
        }

        fileInfoBuilder = CompressingFileInfo.Builder()
        if (!fromNotification) {
            fileInfoBuilder!!.setInputFilePath(getSelectedMediaFile()!!.filePath)
        }

        thumbImage = findViewById(R.id.img_thumb)
        thumbContainer = findViewById(R.id.card_thumb_container)

        // A notification launch binds at once, so onServiceConnected can adopt the running job. A
        // normal launch binds only after an output name is chosen.
        if (fromNotification) {
            bindService(
                Intent(this, VideoConverterService::class.java),
                this,
                Context.BIND_AUTO_CREATE
            )
        }

        findViewById<View>(R.id.btn_back).setOnClickListener {
            finish()
        }

        // The first press opens the name dialog. After a name is accepted, runPendingAction binds
        // the service itself.
        findViewById<RelativeLayout>(R.id.btn_trim).setOnClickListener {
            runPendingAction()
        }

        editEndTimeView = findViewById(R.id.editEndTime)
        editStartTimeView = findViewById(R.id.editStartTime)

        // Both time fields open the same picker, and the flag chooses which end of the range it
        // edits.
        editEndTimeView?.setOnClickListener {
            showTimePickerDialog(false)
        }

        editStartTimeView?.setOnClickListener {
            showTimePickerDialog(true)
        }
    }

    /**
     * There are three outcomes. A busy service hands over its current file, whose paths replace
     * this screen's. An idle service gets the ffmpeg command only when this screen has not started
     * a trim yet and was not opened from the notification. Other idle cases only register with the
     * repository. The service listener is set in every case.
     */
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        boundService = (service as VideoConverterService.LocalBinder).getService()
        if (boundService!!.isProcessing) {
            fileInfo = boundService!!.currentFile
            inputPath = fileInfo!!.inputFilePath
            videoUri = Uri.parse(fileInfo!!.inputFilePath)
            outputPath = fileInfo!!.outputFilePath
        }
        boundService!!.listener = this
        if (!boundService!!.isProcessing && (fromNotification || !isFinished)) {
            startServiceCallback()
        }
        if (!boundService!!.isProcessing && !fromNotification && !isRetrying) {
            // fileInfo must already exist here, built by runPendingAction. The count that
            // onCompressionStatusChanged reads rises once per start.
            fileInfo!!.setProcessRetryCount(fileInfo!!.getProcessRetryCount() + 1)
            isRetrying = true

            // Milliseconds of the chosen range: for example, 10 s to 25 s gives 15000.
            // onProgressUpdate divides progress by this value.
            fileInfo!!.setDuration((rangeEndSec - rangeStartSec) * 1000)
            // Starting the service as well as binding it lets it keep running after onStop
            // unbinds.
            startConversionService()

            if (useFfmpegCommand) {
                Log.v("ActVideoTrimmer", "sourcePath::$videoUri")
                // The progress layout covers the trimmer while the job runs; onFailure hides it
                // again.
                progressLayout!!.visibility = View.VISIBLE
                setupBannerAd()

                // -ss before -i seeks the input to the start, -t limits the length, and -c copy
                // copies the streams without re-encoding. For a 10 to 25 s range, the start is
                // formatted from 10 and the length from 15.
                val ffmpegCommand = arrayOf(
                    "-ss", MediaUtils.formatCommandTime(rangeStartSec),
                    "-i", videoUri.toString(),
                    "-t", MediaUtils.formatCommandTime(rangeEndSec - rangeStartSec),
                    "-async", "1", "-strict", "-2", "-c", "copy", outputPath
                )
                boundService!!.startConversion(ffmpegCommand, fileInfo!!)

                // Tapping the service's notification reopens this activity with
                // FROM_NOTIFICATION_KEY set, so that instance follows the job rather than reading
                // a file.
                val intent = Intent(this, ActVideoTrimmer::class.java)
                intent.putExtra("FROM_NOTIFICATION_KEY", true)
                boundService!!.updateNotificationIntent(intent)
                // Stays true while the job runs; onFinished and onFailure clear it.
                setSingleProcessActive(true)
            } else {
                val targetSize =
                    StringBuilder().append(getString(R.string.txt_smaller)).append(' ')
                val hourSeconds = 3600L
                val hours = 0L / hourSeconds
                val remainingMinutes = 0L - hourSeconds * hours
                val minuteSeconds = 60L
                val minutes = remainingMinutes / minuteSeconds
                val remainingSeconds = remainingMinutes - minuteSeconds * minutes
                val timeText = if (hours != 0L) {
                    "$hours Hrs ${if (minutes != 0L) "$minutes Mins " else ""}${if (remainingSeconds != 0L) "$remainingSeconds Secs " else ""}"
                } else if (minutes != 0L) {
                    "$minutes Mins ${if (remainingSeconds != 0L) "$remainingSeconds Secs " else ""}"
                } else {
                    "$remainingSeconds Secs "
                }
                Log.v("TrimmerUtils", timeText)
                Toast.makeText(this, targetSize.append(timeText).toString(), Toast.LENGTH_SHORT).show()
            }
        } else if (!boundService!!.isProcessing && !fromNotification && !isFinished) {
            startServiceCallback()
        } else if (!boundService!!.isProcessing && fromNotification && !isFinished) {
            startServiceCallback()
        }
    }

    override fun onBindingDied(name: ComponentName) {}

    override fun onNullBinding(name: ComponentName) {}

    override fun onServiceDisconnected(name: ComponentName) {}

    /**
     * On a notification launch with no running job, or after a failure, back returns to
     * FilePickerActivity in VIDEO_TRIM mode. Otherwise back closes the screen when there is no
     * service or it is idle. It is ignored while a job runs with the failure view hidden, and
     * closes the screen once that view is shown.
     */
    override fun onBackPressed() {
        if (fromNotification) {
            val service = boundService
            // Go back to the file picker unless a running conversion is still shown
            if (service == null || !service.isProcessing || emptyMessageView!!.visibility == View.VISIBLE) {
                val intent = Intent(this, FilePickerActivity::class.java)
                val application = MyApplication.getInstance()!!
                application.processingMode = MyApplication.ProcessingMode.VIDEO_TRIM
                intent.putExtra("FROM_NOTIFICATION_KEY", fromNotification)
                intent.putExtra("SELECTED_FILE", getSelectedMediaFile())
                // CLEAR_TOP with NEW_TASK reuses a picker already in the task and drops the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
                return
            }
        }
        if (boundService == null) {
            finish()
            super.onBackPressed()
        }
        if (boundService != null && !boundService!!.isProcessing) {
            finish()
            super.onBackPressed()
            return
        }
        if (emptyMessageView!!.visibility != View.VISIBLE) {
            return
        }
        finish()
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Only pauses; the position and the range stay for the next togglePlayback.
        player!!.setPlayWhenReady(false)
    }

    override fun onResume() {
        super.onResume()
        // When the stored fileInfo is already at SUCCESS, this calls onFinished(false). That opens
        // the player without writing the content-provider row or requesting a media scan.
        if (fileInfo != null && fileInfo!!.getCompressionProcessStatus() == CompressionStatus.SUCCESS) {
            onFinished(false)
        }
    }

    override fun onStart() {
        super.onStart()
        // isRetrying is true only once a conversion has been started here, so a screen that never
        // started one, and was not opened from the notification, does not rebind on return.
        if (isRetrying || (fromNotification && boundService != null)) {
            bindService(
                Intent(this, VideoConverterService::class.java),
                this,
                Context.BIND_AUTO_CREATE
            )
            cancelNotification()
        }
    }

    /**
     * Detaches the listener before unbinding, so service callbacks stop reaching this stopped
     * activity. unbindService throws IllegalArgumentException when not bound, and boundService is
     * never cleared, so the catch absorbs repeated unbinds.
     */
    override fun onStop() {
        super.onStop()
        if (boundService != null) {
            boundService!!.listener = null
        }
        if (boundService != null) {
            try {
                unbindService(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cancelNotification()
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        // Stops the 800 ms polling so it no longer posts after the player is released.
        handler!!.removeCallbacks(progressRunnable)
    }

    /**
     * Runs after onCreate, so every view exists before the player is built. loadVideoInfo needs
     * both the player and the seekbar views, so it comes after them. A failure while building the
     * player is only logged, leaving player null.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        playerView = findViewById(R.id.player_view_lib)
        playButton = findViewById(R.id.iv_play)
        rangeSeekbar = findViewById(R.id.range_seek_bar)
        startDurationText = findViewById(R.id.txt_start_duration)
        endDurationText = findViewById(R.id.txt_end_duration)
        seekbarController = findViewById(R.id.seekbar_controller)

        thumbnailViews = arrayOf<ImageView>(
            findViewById(R.id.image_one),
            findViewById(R.id.image_two),
            findViewById(R.id.image_three),
            findViewById(R.id.image_four),
            findViewById(R.id.image_five),
            findViewById(R.id.image_six),
            findViewById(R.id.image_seven),
            findViewById(R.id.image_eight)
        )

        handler = Handler()

        try {
            val adaptiveTrackSelectionFactory = AdaptiveTrackSelection.Factory()
            val trackSelector = DefaultTrackSelector(this, adaptiveTrackSelectionFactory)
            val loadControl = DefaultLoadControl()
            player = ExoPlayer.Builder(this, DefaultRenderersFactory(this)).setTrackSelector(trackSelector)
                .setLoadControl(loadControl).build()
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            playerView.setPlayer(player)
            val audioAttributes = AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).setUsage(C.USAGE_MEDIA).build()
            // Passing false means the player does not manage audio focus.
            player!!.setAudioAttributes(audioAttributes, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        loadVideoInfo()

        progressLayout = findViewById(R.id.layout_view_trim_progress)
        cancelButton = findViewById(R.id.btn_cancel)
        findViewById<ImageView>(R.id.btn_back_progress).visibility = View.GONE
        progressBar = findViewById(R.id.progress_bar)
        processedCounterText = findViewById(R.id.tv_processed_counter)
        compressionNameText = findViewById(R.id.tv_compression_name)
        findViewById<TextView>(R.id.btn_addtoqueue).visibility = View.GONE

        // With a service bound, cancel asks it to stop the job. In every case the ffmpeg
        // statistics callback is detached and the statistics reset.
        cancelButton!!.setOnClickListener {
            if (boundService != null) {
                boundService!!.stopConversion(true)
            }
            Config.enableStatisticsCallback(null)
            Config.resetStatistics()
        }
    }

    /**
     * Fills videoUri and videoDurationSec, wires the play toggles, then prepares the player and
     * the thumbnail. It is called from onPostCreate and again after storage permission is granted.
     * On a notification launch videoUri keeps whatever onServiceConnected has set. Any exception
     * is only logged, and the later steps are skipped.
     */
    fun loadVideoInfo() {
        try {
            if (!fromNotification) {
                videoUri = Uri.parse(getSelectedMediaFile()!!.filePath)
            }
            Log.v("ActVideoTrimmer", "VideoUri:: $videoUri")
            videoDurationSec = MediaUtils.getDurationSeconds(this, videoUri)
            // The builder gets the whole video's length; onServiceConnected later sets the job's
            // duration to the range length.
            fileInfoBuilder!!.setDuration(videoDurationSec * 1000)

            playButton.setOnClickListener {
                togglePlayback()
            }

            // Tapping the video surface toggles playback just like the play button.
            playerView.videoSurfaceView!!.setOnClickListener {
                togglePlayback()
            }

            try {
                initPlayer(videoUri)
                loadThumbnail(this, getSelectedMediaFile())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prepares a paused progressive source for the uri, adds a state listener and sets up the
     * seekbars. A null uri throws at the !! and is caught, which skips the seekbar setup too.
     */
    fun initPlayer(sourceUri: Uri?) {
        try {
            val name = getString(R.string.app_name)
            val dataSourceFactory = DefaultDataSourceFactory(this, name)
            val extractorsFactory = DefaultExtractorsFactory()
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(sourceUri!!))
            player!!.prepare(mediaSource)
            player!!.setPlayWhenReady(false)

            player!!.addListener(object : Player.Listener {
                override fun onPlayerStateChanged(
                    playWhenReady: Boolean,
                    playbackState: Int
                ) {
                    when (playbackState) {
                        Player.STATE_IDLE -> Log.v("ActVideoTrimmer", "onPlayerStateChanged: STATE_IDLE.")
                        Player.STATE_BUFFERING -> Log.v(
                            "ActVideoTrimmer",
                            "onPlayerStateChanged: STATE_BUFFERING."
                        )
                        Player.STATE_READY -> {
                            // Runs one poll at once. The poll reschedules itself only while
                            // playWhenReady is true, so a paused but ready player polls once and
                            // stops.
                            progressRunnable.run()
                            playButton.visibility = if (playWhenReady) View.GONE else View.VISIBLE
                            if (playWhenReady) {
                                thumbContainer!!.visibility = View.GONE
                            }
                            Log.v("ActVideoTrimmer", "onPlayerStateChanged: Ready to play.")
                        }
                        // Reaching the end of the file shows the thumbnail again and marks
                        // playbackEnded, so the next toggle restarts at rangeStartSec.
                        Player.STATE_ENDED -> {
                            Log.v("ActVideoTrimmer", "onPlayerStateChanged: Video ended.")
                            playButton.visibility = View.VISIBLE
                            thumbContainer!!.visibility = View.VISIBLE
                            playbackEnded = true
                        }
                    }
                }

                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

                override fun onPlayerError(error: PlaybackException) {}

                override fun onLoadingChanged(isLoading: Boolean) {}

                override fun onPositionDiscontinuity(reason: Int) {}

                override fun onRepeatModeChanged(repeatMode: Int) {}

                override fun onShuffleModeEnabledChanged(
                    shuffleModeEnabled: Boolean
                ) {
                }

                override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
            })

            setupSeekbarsAndThumbnails()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads eight preview frames, sizes both seekbars to the duration, sets the range to the full
     * video and wires the three listeners. Those listeners keep rangeStartSec, rangeEndSec and the
     * player in step.
     */
    fun setupSeekbarsAndThumbnails() {
        try {
            // Integer seconds between frames: for example, 100 s gives 12, so frames fall at 12,
            // 24 and so on up to 96 s. Videos under 8 s give 0, and every slot shows the first
            // frame.
            val interval = videoDurationSec / 8L
            // The frame step stops advancing once it reaches the video length
            var frameIndex = 1
            for (thumbnail in thumbnailViews) {
                val index = frameIndex.toLong()
                // Glide's frame option takes microseconds, so seconds are multiplied by 1000000;
                // 12 s becomes 12000000.
                val frameTime = interval * index * 1000000
                val options = RequestOptions().frame(frameTime)
                // No frames are loaded on a notification launch, where there is no selected file.
                if (!fromNotification) {
                    val requestBuilder = Glide.with(this)
                        .load(getSelectedMediaFile()!!.filePath)
                        .apply(options)
                    requestBuilder.transition(DrawableTransitionOptions.withCrossFade())
                    requestBuilder.into(thumbnail)
                }
                if (index < videoDurationSec) {
                    frameIndex++
                }
            }

            rangeSeekbar.visibility = View.VISIBLE
            startDurationText.visibility = View.VISIBLE
            endDurationText.visibility = View.VISIBLE

            seekbarController.maxValue = videoDurationSec.toFloat()
            seekbarController.absoluteMaxValue = videoDurationSec.toFloat()
            seekbarController.apply()

            rangeSeekbar.absoluteMaxValue = videoDurationSec
            rangeSeekbar.maxValue = videoDurationSec
            rangeSeekbar.apply()

            rangeSeekbar.endValue = videoDurationSec
            rangeSeekbar.maxStartValue = videoDurationSec
            rangeSeekbar.apply()

            rangeSeekbar.gap = 2.0f
            rangeSeekbar.apply()

            rangeEndSec = videoDurationSec
            endDurationText.text = MediaUtils.formatDisplayTime(rangeEndSec)

            // On release the range fields take the new values. The player seeks only when the
            // start moved, and the position bar hides until the next drag. The casts require the
            // seekbar to report Long values.
            rangeSeekbar.setOnRangeSeekbarFinalValueListener(object : OnRangeSeekbarFinalValueListener {
                override fun finalValue(minValue: Number, maxValue: Number) {
                    val start = minValue as Long
                    val end = maxValue as Long
                    if (rangeStartSec != start) {
                        seekPlayerTo(minValue.toLong())
                        seekbarController.visibility = View.INVISIBLE
                    }
                    maxValue.toInt()
                    minValue.toInt()
                    rangeStartSec = start
                    rangeEndSec = end
                    updateTimeLabels(this@ActVideoTrimmer, start, end)
                }
            })

            // During a drag only the labels follow and the position bar shows again. The range
            // fields wait for the final value.
            rangeSeekbar.setOnRangeSeekbarChangeListener(object : OnRangeSeekbarChangeListener {
                override fun valueChanged(minValue: Number, maxValue: Number) {
                    seekbarController.visibility = View.VISIBLE
                    val start = minValue as Long
                    val end = maxValue as Long
                    updateTimeLabels(this@ActVideoTrimmer, start, end)
                }
            })

            // Releasing the position bar strictly inside the range seeks there. Past the end it
            // snaps back to rangeEndSec without seeking; before the start it snaps to
            // rangeStartSec and seeks only while playing. For a 10 to 25 s range, a release at 30
            // moves the bar to 25 and leaves the player alone. A release exactly on either bound
            // does nothing.
            seekbarController.setOnSeekbarFinalValueListener(object : OnSeekbarFinalValueListener {
                override fun valueChanged(value: Number?) {
                    val pos = value!!.toLong()
                    val endSec = rangeEndSec
                    if (pos < endSec && pos > rangeStartSec) {
                        seekPlayerTo(pos)
                    } else if (pos > endSec) {
                        seekbarController.startValue = rangeEndSec
                        seekbarController.apply()
                    } else if (pos < rangeStartSec) {
                        seekbarController.startValue = rangeStartSec
                        seekbarController.apply()
                        if (player!!.getPlayWhenReady()) {
                            seekPlayerTo(rangeStartSec)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Converts seconds to the player's milliseconds: for example, 12 becomes 12000.
     */
    fun seekPlayerTo(position: Long) {
        player!!.seekTo(position * 1000)
    }

    /**
     * Pushes the range chosen in the time picker into both seekbars and moves the player to the
     * new start.
     */
    fun updateSeekbarsFromRange() {
        rangeSeekbar.minStartValue = rangeStartSec
        rangeSeekbar.startValue = rangeStartSec
        rangeSeekbar.maxStartValue = rangeEndSec
        rangeSeekbar.endValue = rangeEndSec
        rangeSeekbar.apply()
        seekbarController.startValue = rangeStartSec
        seekbarController.apply()
        seekPlayerTo(rangeStartSec)
    }

    /**
     * There are three cases. After the end, it rewinds to rangeStartSec and stays paused with the
     * thumbnail shown. While playing, it pauses. While paused, it plays and starts polling.
     */
    fun togglePlayback() {
        try {
            if (playbackEnded) {
                playbackEnded = false
                seekPlayerTo(rangeStartSec)
                player!!.setPlayWhenReady(false)
                thumbContainer!!.visibility = View.VISIBLE
                playButton.visibility = View.VISIBLE
                handler?.removeCallbacks(progressRunnable)
            } else {
                val isPlaying = player!!.getPlayWhenReady()
                if (isPlaying) {
                    player!!.setPlayWhenReady(!player!!.getPlayWhenReady())
                    // Pausing seeks to the last polled whole second, so 12.7 s polled as 12
                    // resumes from 12000 ms.
                    player!!.seekTo(currentPositionSec * 1000)
                    playButton.visibility = View.VISIBLE
                    handler?.removeCallbacks(progressRunnable)
                } else {
                    // If the last poll was past the range end, play restarts at rangeStartSec
                    // instead.
                    if (currentPositionSec - rangeEndSec > 0) {
                        seekPlayerTo(rangeStartSec)
                    }
                    player!!.setPlayWhenReady(!player!!.getPlayWhenReady())
                    playButton.visibility = View.GONE
                    progressRunnable.run()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the poster shown over the player while paused or ended, center-cropped into
     * thumbImage.
     */
    fun loadThumbnail(context: Activity?, file: MediaFile?) {
        Glide.with(context!!)
            .load(file!!.fileUri)
            .apply(RequestOptions().dontAnimate().centerCrop())
            .into(thumbImage!!)
    }

    /**
     * Polls every 800 ms while playing. Within the range it moves the position bar; once the
     * whole-second position passes rangeEndSec it pauses and marks playbackEnded. It posts itself
     * again either way, and the next run finds the player paused and ends the chain.
     */
    val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            // Integer division truncates, so with rangeEndSec at 25, 25999 ms still reads 25 and
            // playback stops only once 26 s is reached.
            currentPositionSec = player!!.currentPosition / 1000

            if (player!!.getPlayWhenReady()) {
                if (currentPositionSec <= rangeEndSec) {
                    seekbarController.startValue = currentPositionSec
                    seekbarController.apply()
                    handler!!.postDelayed(this, 800)
                } else {
                    player!!.setPlayWhenReady(false)
                    playButton.visibility = View.VISIBLE
                    thumbContainer!!.visibility = View.VISIBLE
                    handler!!.postDelayed(this, 800)
                    playbackEnded = true
                }
            }
        }
    }

    /**
     * The launcher is registered at construction, which AndroidX requires before the activity is
     * started. Its callback only rechecks all-files access.
     */
    init {
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            requestManageStoragePermission(this, result)
        }
    }

    /**
     * Handles only request code 115; any other code gets nothing beyond the base handling.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 115) {
            // Every result must be PERMISSION_GRANTED. An empty array also passes, because all()
            // is true when there are no elements.
            val granted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (granted) {
                loadVideoInfo()
            } else {
                Toast.makeText(this, "Storage permission denied", Toast.LENGTH_SHORT).show()
                PermissionHelper.openManageStorageSettings(this)
            }
        }
    }

    /**
     * Returns true only for a usable output name; otherwise it sets an error on the field and
     * returns false. Checks run in order: empty or containing / \ ? * " or :, then a space, then
     * an existing file unless overwrite is set. So "a b:c" reports the invalid-name error, not the
     * space error.
     */
    fun validateFileName(
        fileNameEditText: EditText,
        overwrite: Boolean,
        selectedPath: String
    ): Boolean {
        val name = fileNameEditText.text.toString()
        if (name.length == 0 || name.contains("/")
            || name.contains("\\") || name.contains("?")
            || name.contains("*") || name.contains("\"")
            || name.contains(":")
        ) {
            fileNameEditText.error = resources.getString(R.string.invalid_file_name)
        } else {
            if (name.contains(" ")) {
                fileNameEditText.error = resources.getString(R.string.file_name_contains_space)
            } else if (!overwrite && File(FileSizeFormatter.buildPath(name, selectedPath)).exists()) {
                fileNameEditText.error = getString(R.string.file_already_exists)
            } else {
                return true
            }
        }
        return false
    }

    /**
     * The trim button's handler. With pendingAction at 0, it suggests the input's file name in a
     * dialog. A valid name sets outputPath, builds fileInfo, switches pendingAction to 1 and
     * recurses, which binds the service so onServiceConnected can start the trim.
     */
    fun runPendingAction() {
        if (pendingAction != 0) {
            if (pendingAction == 1) {
                bindService(
                    Intent(this, VideoConverterService::class.java),
                    this,
                    Context.BIND_AUTO_CREATE
                )
                cancelNotification()
            }
        } else {
            val uri = Uri.parse(inputPath)
            val fileName = MediaUtils.getFileName(this, uri)
            runOnUiThread {
                compressionNameText?.text = fileName
                // The user names the output, which goes in the input's folder; validateFileName
                // keeps bad or taken names out.
                val dialogView = layoutInflater.inflate(R.layout.dialog_save_filename_type, null as ViewGroup?)
                dialog = Dialog(this)
                dialog!!.setContentView(dialogView)
                val fileNameInput = dialogView.findViewById<EditText>(R.id.et_input_filename)
                fileNameInput.setText(fileName)
                dialogView.findViewById<View>(R.id.btn_close).setOnClickListener { dialog!!.dismiss() }
                dialogView.findViewById<View>(R.id.btn_done).setOnClickListener {
                    // For an input /a/b/in.mp4, this folder is /a/b/ with a trailing separator.
                    val outputDirectory = File(inputPath!!).parent + File.separator
                    if (validateFileName(fileNameInput, false, outputDirectory)) {
                        outputPath = FileSizeFormatter.buildPath(fileNameInput.text.toString(), outputDirectory)
                        fileInfoBuilder!!.setOutputFilePath(outputPath)
                        dialog!!.dismiss()
                        // Built with the whole-video duration; onServiceConnected replaces it with
                        // the range length before starting.
                        fileInfo = fileInfoBuilder!!.build()
                        pendingAction = 1
                        runPendingAction()
                    }
                }
                dialog!!.show()
            }
        }
    }

    /**
     * Stores the latest record and routes by status: SUCCESS goes to onFinished(true) and FAILED
     * to onFailure. ON_PROGRESS restarts the service only when a bound service is idle and fewer
     * than three starts are counted; every other ON_PROGRESS case goes to onFailure.
     */
    override fun onCompressionStatusChanged(info: CompressingFileInfo) {
        fileInfo = info
        if (info.getCompressionProcessStatus() == CompressionStatus.SUCCESS) {
            onFinished(true)
        } else if (info.getCompressionProcessStatus() == CompressionStatus.FAILED) {
            info.getOutputMessage()
            onFailure()
        } else if (info.getCompressionProcessStatus() == CompressionStatus.ON_PROGRESS) {
            if (boundService != null && !boundService!!.isProcessing &&
                fileInfo!!.getProcessRetryCount() < 3
            ) {
                startConversionService()
            } else {
                resources.getString(R.string.compression_fail_msg)
                onFailure()
            }
        }
    }

    /**
     * Turns progress into a percentage of fileInfo's duration, from 0 to 100: for example, 7500 of
     * 15000 gives 50. A zero duration gives 100 for any positive progress, because rounding
     * infinity gives the largest int, which the clamp brings down. It gives 0 when progress is
     * also 0, because NaN rounds to 0.
     */
    override fun onProgressUpdate(progress: Long) {
        val duration = fileInfo!!.getDuration()
        Log.i("Utilities", "getPercentage: $progress and $duration")
        val percentage = progress.toDouble() / duration.toDouble() * 100.0
        val value = Math.max(0, Math.min(100, Math.round(percentage.toFloat())))
        // runOnUiThread keeps the view updates on the main thread, whichever thread makes the
        // callback.
        runOnUiThread {
            progressBar?.progress = value
            processedCounterText?.text = "$value%"
        }
        // Re-registers this activity when the service's listener has been cleared, as onStop does.
        if (boundService != null && boundService!!.listener == null) {
            boundService!!.listener = this
        }
    }

    /**
     * Runs CleanupTask on a new thread and marks the job finished.
     */
    override fun onStopped() {
        try {
            Thread(CleanupTask).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isFinished = true
    }

    fun j() {}

    /**
     * Ends the job and opens VideoPlayActivity on outputPath in every case. Only on success does
     * it insert a row into CustomContentProvider and request a media scan of the output. onResume
     * calls it with false, which skips both.
     */
    override fun onFinished(isSuccess: Boolean) {
        setSingleProcessActive(false)
        stopConversionService()
        isFinished = true
        if (isSuccess) {
            val values = ContentValues()
            values.put("file_path", fileInfo!!.getOutputFilePath())
            values.put("input_file_path", fileInfo!!.inputFilePath)
            values.put("inputresolution", "")
            values.put("inputfilesize", "")
            val outputFilePath = fileInfo!!.getOutputFilePath()

            // The size stays 0 when the output path is null or the file is missing, and
            // FileSizeFormatter.formatSize formats it.
            var outputSize = 0L
            if (outputFilePath != null && File(outputFilePath).exists()) {
                outputSize = File(outputFilePath).length()
            }

            values.put("outputfilesize", FileSizeFormatter.formatSize(outputSize))
            values.put("outputresolution", "")
            contentResolver.insert(CustomContentProvider.CONTENT_URI, values)

            try {
                val contentUri = Uri.fromFile(File(fileInfo!!.getOutputFilePath()))
                sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val intent = Intent(this, VideoPlayActivity::class.java)
        intent.putExtra("video_path", outputPath)
        intent.putExtra("startedFromNotification", fromNotification)
        startActivity(intent)
        finish()
    }

    /**
     * Shows the failure view with its back button; onBackPressed then lets back close the screen.
     */
    override fun onFailure() {
        setSingleProcessActive(false)
        stopConversionService()
        progressLayout!!.setVisibility(View.GONE)
        emptyMessageView!!.setVisibility(View.VISIBLE)
        isFinished = true
    }

    /**
     * Shows hour, minute and second pickers for the start or the end of the range. Hours appear
     * only for videos of at least 3600 s, and minutes only for at least 60 s. A hidden picker
     * keeps NumberPicker's default value of 0, so it adds nothing to the total.
     */
    fun showTimePickerDialog(isStartTime: Boolean) {
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_timer, null as ViewGroup?)
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        val hoursPicker = dialogView.findViewById<NumberPicker>(R.id.pickerHours)

        val minutesPicker = dialogView.findViewById<NumberPicker>(R.id.pickerMinutes)
        val secondsPicker = dialogView.findViewById<NumberPicker>(R.id.pickerSeconds)

        val value = if (isStartTime) rangeStartSec else rangeEndSec
        if (videoDurationSec >= 3600) {
            dialogView.findViewById<TextView>(R.id.hourColon).visibility = View.VISIBLE
            hoursPicker.visibility = View.VISIBLE
            hoursPicker.minValue = 0
            hoursPicker.maxValue = TimeUnit.SECONDS.toHours(videoDurationSec).toInt()
            // Whole hours of the edited value: for example, 3725 s gives 1.
            hoursPicker.value = TimeUnit.SECONDS.toHours(value).toInt()
            hoursPicker.wrapSelectorWheel = false
        }

        if (videoDurationSec >= 60) {
            minutesPicker.visibility = View.VISIBLE
            dialogView.findViewById<TextView>(R.id.minuteColon).visibility = View.VISIBLE
            minutesPicker.minValue = 0
            // Videos of an hour or longer allow any minute up to 59. The value keeps only the
            // minutes left after whole hours. For example, 3725 s gives 62 minutes minus 60, which is 2.
            minutesPicker.maxValue = if (videoDurationSec >= 3600) 59 else
                TimeUnit.SECONDS.toMinutes(videoDurationSec).toInt() - TimeUnit.SECONDS.toHours(
                    videoDurationSec
                ).toInt() * 60
            minutesPicker.value =
                TimeUnit.SECONDS.toMinutes(value).toInt() - TimeUnit.SECONDS.toHours(value)
                    .toInt() * 60
            minutesPicker.wrapSelectorWheel = false
        }

        secondsPicker.minValue = 0
        secondsPicker.maxValue = 59
        // Seconds left after whole minutes: for example, 3725 s gives 3725 minus 62 times 60,
        // which is 5.
        secondsPicker.value = TimeUnit.SECONDS.toSeconds(value).toInt() - TimeUnit.SECONDS
            .toMinutes(value).toInt() * 60
        secondsPicker.wrapSelectorWheel = true

        builder.setView(dialogView)
            .setTitle("Set Time")
            .setNegativeButton(resources.getString(R.string.cancel)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                val seconds = hoursPicker.value * 3600L + minutesPicker.value * 60L + secondsPicker.value
                // A start may equal the end but not pass it, and an end must lie between the start
                // and the duration. An invalid choice just closes the dialog: with a 10 to 25 s
                // range, a start of 30 changes nothing.
                val invalid = if (isStartTime) seconds > rangeEndSec
                else seconds < rangeStartSec || seconds > videoDurationSec
                if (invalid) return@setPositiveButton
                if (isStartTime) {
                    rangeStartSec = seconds
                } else {
                    rangeEndSec = seconds
                }
                updateSeekbarsFromRange()
                updateTimeLabels(this, rangeStartSec, rangeEndSec)
            }
            .show()
    }

    /**
     * Starts the service as a started service, whether or not it is bound. Failures are only
     * logged.
     */
    fun startConversionService() {
        try {
            val intent = Intent(this, VideoConverterService::class.java)
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                this.startService(intent)
            } else {
                this.startService(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the job through the bound service when there is one, and otherwise asks Android to
     * stop the service. Either way the ffmpeg statistics callback is removed and the statistics
     * reset.
     */
    fun stopConversionService() {
        if (boundService != null) {
            boundService!!.stopConversion(true)
        } else {
            val intent = Intent(this, VideoConverterService::class.java)
            stopService(intent)
        }

        Config.enableStatisticsCallback(null)
        Config.resetStatistics()
    }

    /**
     * The single_process_status_active preference is true while a trim runs.
     */
    fun setSingleProcessActive(value: Boolean) {
        PreferenceUtils.setBoolean(
            this,
            "single_process_status_active",
            value
        )
    }

    /**
     * Reads SELECTED_FILE once and caches it in mediaFile. Returns null when the intent has none,
     * as on a notification launch.
     */
    fun getSelectedMediaFile(): MediaFile? {
        if (mediaFile == null) {
            if (intent.getParcelableExtra<Parcelable>("SELECTED_FILE") != null) {
                mediaFile = intent.getParcelableExtra<Parcelable>("SELECTED_FILE") as MediaFile
            }
        }
        return mediaFile
    }

    /**
     * Cancels notification id 222 through the notification system service, both on start with a
     * binding and on stop.
     */
    fun cancelNotification() {
        (getSystemService("notification") as NotificationManager).cancel(222)
    }

    fun startServiceCallback() {
        adHelper.addListener(this)
    }

    /**
     * When is_sunscribed is false, shows the square banner inside the progress layout. Otherwise
     * it stops that banner's shimmer and hides the container.
     */
    fun setupBannerAd() {
        if (!MyApplication.getInstance()!!.getSharedPreferences(
                "video_compressor_shared_pref", 0
            ).getBoolean("is_sunscribed", false)
        ) {
            progressBannerContainer?.visibility = View.VISIBLE
            AdManager.loadBanner(
                this, nativeContainer, shimmerContainerSquare,
                SetAdData.RECTANGLE_BANNER_ID_1, SetAdData.RECTANGLE_BANNER_ID_2,
                SetAdData.RECTANGLE_BANNER_ID_3,
                SetAdData.SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY, null
            )
        } else {
            shimmerContainerSquare?.stopShimmer()
            progressBannerContainer?.visibility = View.GONE
        }
    }

    /**
     * Replaces the progress layout that onServiceConnected shows and onFailure hides.
     */
    fun setLayout_view_trim_progress(view: View?) {
        progressLayout = view
    }

    companion object {
        /**
         * Starting value of videoDurationSec before the real length is read.
         */
        const val INITIAL_ZERO = 0

        @JvmStatic
        fun requestManageStoragePermission(activity: ActVideoTrimmer, result: ActivityResult) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                !Environment.isExternalStorageManager()
            ) {
                PermissionHelper.openManageStorageSettings(activity)
            }
        }

        @JvmStatic
        fun updateTimeLabels(trimmer: ActVideoTrimmer, startTime: Long, endTime: Long) {
            trimmer.startDurationText.text = MediaUtils.formatDisplayTime(startTime)
            trimmer.endDurationText.text = MediaUtils.formatDisplayTime(endTime)
            trimmer.editStartTimeView!!.text = MediaUtils.formatDisplayTime(startTime)
            trimmer.editEndTimeView!!.text = MediaUtils.formatDisplayTime(endTime)
        }
    }
}
