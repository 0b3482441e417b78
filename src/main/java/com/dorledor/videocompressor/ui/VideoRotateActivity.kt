/*
 * Lets the user preview a chosen video, turn it in 90-degree steps or mirror it on either axis,
 * and then writes the result with FFmpeg through a bound VideoConverterService. Button presses
 * only change the preview view's rotation and scale. On save, a name dialog, an optional
 * interstitial and the PENDING_* codes handled by runPendingAction lead to binding the service.
 * onServiceConnected runs a first FFmpeg pass from the source into a cache file, and the first
 * SUCCESS in onFinished runs a second pass from that file to the named output. The transform
 * pressed first (pendingOperation) goes into the first pass and the other into the second;
 * clearing pendingOperation makes the next SUCCESS record the file and open the player screen.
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
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.airbnb.lottie.LottieAnimationView
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.FileShareHelper
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.databinding.ActivityVideoRotateBinding
import com.dorledor.videocompressor.databinding.LayoutProgressIndicatorBinding
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.services.VideoConverterService
import com.dorledor.videocompressor.videocrop.VideoCropActivity
import java.io.File
import java.util.Locale
import com.technozer.customadstimer.AdManager as AdLoader
import base.ViewBindingActivity
import config.JsonConfig as AppHolder
import common.JsonConfig
import media.MediaUtils
import repository.CompressionRepository
import status.CompressionStatus
import uriutil.MediaUriHelper
import kotlin.math.abs

/**
 * Acts as its own click listener, service connection, converter callback and repository listener,
 * so all four kinds of event read and write the same fields below.
 */
class VideoRotateActivity : ViewBindingActivity<ActivityVideoRotateBinding>(VideoRotateActivityBindingInflater),
        View.OnClickListener, ServiceConnection, VideoConverterService.ConversionCallback,
        CompressionRepository.Listener {

    /**
     * Full-screen wait overlay: shown in setupViews and hidden at the end of initPlayer.
     */
    private lateinit var progressIndicator: LayoutProgressIndicatorBinding
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var player: SimpleExoPlayer? = null
    private var fromNotification: Boolean = false
    /**
     * Empty until the first rotate or flip press, which fixes it to the ROTATION or FLIP name. It
     * picks which transform the first FFmpeg pass applies, and onFinished clears it once the
     * second pass is started.
     */
    private var pendingOperation: String = ""
    private var sourceUri: Uri? = null
    private var inputPath: String? = null
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    private var selectedFile: MediaFile? = null
    private var converterService: VideoConverterService? = null
    /**
     * Running sum of all ±90 turns, applied to the views as is. It can leave 0..360 (three left
     * turns give -270) until onServiceConnected folds it.
     */
    private var rotationDegrees = 0f
    private var compressingInfoBuilder: CompressingFileInfo.Builder? = null
    private var playerView: PlayerView? = null
    private var outputPath: String? = null
    private var fileInfo: CompressingFileInfo? = null
    /**
     * Cache file written by the first pass and read by the second.
     */
    private var tempFilePath: String? = null
    private var outputExtension: String = ""
    /**
     * Set once the work ends by success, failure or stop. Together with fromNotification, it
     * decides whether a new service connection registers the repository listener.
     */
    private var conversionDone = false
    /**
     * Guards the block in onServiceConnected that starts the service and the first pass, so a
     * later connection does not start that work a second time.
     */
    private var retryScheduled = false
    private var serviceHelper: CompressionRepository? = null
    private var progressHandler: Handler? = null
    /**
     * Playback position in whole seconds, shared by the progress loop, the seek bar and
     * togglePlayback, which seeks to currentSeconds * 1000 ms.
     */
    private var currentSeconds: Long = 0
    /**
     * Copies the player position to the time label and seek bar, and reposts itself after 800 ms
     * only while playing, so it stops by itself after a pause. It is started on STATE_READY and
     * removed on stop, save and playback end. Any exception, including a null player hit by !!,
     * ends the loop silently.
     */
    private val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                currentSeconds = player?.currentPosition!! / 1000
                if (player?.isPlaying!!) {
                    binding.tvStartVideoDuration.text = FileShareHelper.formatDuration(currentSeconds * 1000)
                    binding.seekVideoPlay.progress = currentSeconds.toInt()
                    progressHandler?.postDelayed(this, 800)
                }
            } catch (ignored: Exception) {
            }
        }
    }
    /**
     * Holds one of the PENDING_* codes, set before an ad or dialog so runPendingAction knows what
     * to do when it is called.
     */
    private var pendingAction = 0
    /**
     * Set when the first pass already applied the transpose filter; onFinished then sets
     * rotationDegrees to 360 before choosing the second command.
     */
    private var needsRotation = false

    /**
     * Read from shared preferences on every access, so a change stored elsewhere applies at the
     * next check.
     */
    private val isSubscribed: Boolean
        get() = MyApplication.getInstance()!!.getSharedPreferences(
                "video_compressor_shared_pref", MODE_PRIVATE
        ).getBoolean("is_sunscribed", false)

    override fun onStart() {
        super.onStart()
        // The result callback is empty; the launcher is used only to open the crop screen from
        // runPendingAction.
        activityResultLauncher =
                registerForActivityResult(
                        ActivityResultContracts.StartActivityForResult()
                ) { }
    }

    override fun onStop() {
        super.onStop()
        // runCatching absorbs the NullPointerException from !! when no player exists.
        runCatching {
            if (player?.isPlaying!!) {
                player?.playWhenReady = false
            }
            progressHandler?.removeCallbacks(progressRunnable)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing here rather than in onStop keeps the prepared media, so playback can go on
        // when the activity comes back to the foreground.
        player?.release()
        player = null
        releaseConverterService(converterService, this)
    }

    override fun onPause() {
        super.onPause()
        runCatching {
            if (player?.isPlaying!!) {
                player?.playWhenReady = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears is_rewarded on every resume, so a value stored earlier does not carry over into a
        // later crop press.
        MyApplication.getInstance()!!
                .getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
                .edit()
                .putBoolean("is_rewarded", false)
                .commit()
        // Resets the icon because onPause and onStop pause playback.
        binding.playVideo.setImageResource(R.drawable.ic_play_vector)
        if (getSharedPreferences(
                        "video_compressor_shared_pref", MODE_PRIVATE
                ).getBoolean("is_sunscribed", false)
        ) {
            binding.topHeaderView.root
                    .findViewById<LottieAnimationView>(R.id.animation_view_premium_crop)
                    .visibility = View.GONE
        }
    }

    /**
     * Order matters here: selectedFile, playerView, progressIndicator and progressHandler must all
     * be set before initPlayer reads them.
     */
    override fun setupViews() {
        fromNotification = intent.getBooleanExtra(
                "FROM_NOTIFICATION_KEY", false
        )
        compressingInfoBuilder = CompressingFileInfo.Builder()
        playerView = binding.rotateVideoView
        serviceHelper = getAppComponent()!!.compressionRepository()
        binding.topHeaderView
                .root
                .findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.rotate_flip_video)

        progressIndicator = binding.progressIndicator
        progressIndicator.tvMessage.text = resources.getString(R.string.please_wait)
        // Stays visible until initPlayer finishes.
        progressIndicator.root.visibility = View.VISIBLE

        // Controls stay dimmed and Save stays disabled until highlightSelected runs after the
        // first rotate or flip press.
        binding.rrBottom.alpha = 0.5f
        binding.btnSaveRotate.isEnabled = false

        // A launch from a notification carries no SELECTED_FILE, so selectedFile and inputPath
        // stay null here. In that case the service's current file fills inputPath later, in
        // onServiceConnected.
        if (fromNotification.not()) {
            // The cast throws if the extra is missing or of another type.
            selectedFile = intent.getParcelableExtra<Parcelable>("SELECTED_FILE") as MediaFile
            inputPath = selectedFile!!.filePath
            compressingInfoBuilder!!.setInputFilePath(selectedFile!!.filePath)
        }

        // The thumbnail is shown until togglePlayback swaps it for the player view, and every turn
        // or flip is mirrored onto it as well.
        Glide.with(this)
                .load(inputPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .apply(RequestOptions().dontAnimate().centerCrop())
                .into(binding.videoThumb)

        if (!isSubscribed) {
            SetAdData.getAdDataFromConfig(this, false)
        }
        val preferences = getSharedPreferences(
                "video_compressor_shared_pref",
                MODE_PRIVATE
        )
        if (!preferences.getBoolean(
                        "is_sunscribed",
                        false
                )
        ) {
            try {
                binding.topHeaderView.root.findViewById<LottieAnimationView>(
                        R.id.animation_view_premium_crop
                ).setImageAssetsFolder(
                        "anim_res/"
                )
                binding.topHeaderView.root.findViewById<LottieAnimationView>(
                        R.id.animation_view_premium_crop
                ).setAnimation(
                        "data.json"
                )
                binding.topHeaderView.root.findViewById<LottieAnimationView>(
                        R.id.animation_view_premium_crop
                ).playAnimation()
            } catch (ignored: Exception) {
            }
        }

        shimmerLayout = binding.defaultBannerAd.shimmerContainer
        shimmerLayout?.startShimmer()

        // Must exist before initPlayer, whose STATE_READY handler starts progressRunnable through
        // it.
        progressHandler = Handler(mainLooper)
        initPlayer()

        binding.btnSaveRotate.setOnClickListener(this)
        binding.rotateLeft.setOnClickListener(this)
        binding.rotateRight.setOnClickListener(this)
        binding.flipHorizontal.setOnClickListener(this)
        binding.flipVertical.setOnClickListener(this)
        binding.playVideo.setOnClickListener(this)
        binding.topHeaderView.root.findViewById<ImageView>(R.id.btnBack).setOnClickListener(this)
        binding.topHeaderView.root.findViewById<TextView>(R.id.ivCrop).setOnClickListener(this)
        binding.rotateProgress.btnCancel.setOnClickListener(this)

        if (!isSubscribed) {
            AdLoader.loadBanner(this,
                    binding.bannerContainerVideoRotate,
                    shimmerLayout,
                    SetAdData.BANNER_ID_1,
                    SetAdData.BANNER_ID_2,
                    SetAdData.BANNER_ID_3,
                    SetAdData.SHOW_BANNER_VIDEO_ROTATE_FLIP_ACTIVITY, null)
        } else {
            shimmerLayout?.stopShimmer()
            binding.defaultBannerAd.root.visibility = View.GONE
        }

        // Back finishes the activity directly; the cancel dialog is reached only through the
        // progress overlay's cancel button.
        onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        finish()
                    }
                })
    }

    /**
     * Codes stored in pendingAction and dispatched by runPendingAction.
     */
    private val PENDING_RENAME = 1
    private val PENDING_START = 2
    private val PENDING_CROP = 3
    /**
     * Performs the stored action, either directly when no ad is needed or from an interstitial's
     * completion callback. RENAME opens the name dialog, whose confirmation reaches
     * onNameConfirmed. START binds the converter service. CROP opens VideoCropActivity with the
     * selected file. Any other value, including the initial 0, does nothing.
     */
    override fun runPendingAction() {
        when (pendingAction) {
            PENDING_RENAME -> showNameDialog(
                    selectedFile?.getFileName(),
                    inputPath
            )
            PENDING_START -> {
                try {
                    // Binding is asynchronous, and the work goes on in onServiceConnected.
                    // BIND_AUTO_CREATE creates the service if it is not running.
                    bindService(
                            Intent(
                                    this,
                                    VideoConverterService::class.java
                            ),
                            this,
                            BIND_AUTO_CREATE
                    )
                } catch (ignored: Exception) {
                }
            }

            PENDING_CROP -> {
                val intent = Intent(this, VideoCropActivity::class.java)
                intent.putExtra("animation", true)
                intent.putExtra("IsRedirection", true)
                intent.putExtra("SELECTED_FILE", selectedFile)
                activityResultLauncher.launch(intent)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each press adds ±90 degrees; right, right, left leaves rotationDegrees at 90.
            R.id.rotateRight -> {
                rotateBy(90f)
                highlightSelected(v)
            }

            R.id.rotateLeft -> {
                rotateBy(-90f)
                highlightSelected(v)
            }

            R.id.flipHorizontal -> {
                // Only the first transform pressed sets pendingOperation; later presses leave it
                // unchanged.
                if (pendingOperation.isEmpty()) {
                    pendingOperation = JsonConfig.FLIP.name
                }
                // getFlipScale toggles the current scaleX between 1 and -1, so a second horizontal
                // flip goes back to 1 and cancels the first. These final scale values are what
                // onServiceConnected and onFinished read to build the flip filters.
                playerView?.animate()?.scaleX(getFlipScale(playerView?.scaleX))?.setDuration(300)
                        ?.start()
                binding.videoThumb.animate().scaleX(
                        getFlipScale(playerView?.scaleX)
                ).setDuration(300).start()
                highlightSelected(v)
            }

            R.id.flipVertical -> {
                if (pendingOperation.isEmpty()) {
                    pendingOperation = JsonConfig.FLIP.name
                }
                playerView?.animate()?.scaleY(getFlipScale(playerView?.scaleY))?.setDuration(300)
                        ?.start()
                binding.videoThumb.animate().scaleY(
                        getFlipScale(playerView?.scaleY)
                ).setDuration(300).start()
                highlightSelected(v)
            }

            // Crop runs at once for subscribers or when is_rewarded is true. Otherwise requestAds
            // is called, with PENDING_CROP already stored.
            R.id.ivCrop -> {
                pendingAction = PENDING_CROP
                if (!isSubscribed) {
                    val preferences = MyApplication.getInstance()!!.getSharedPreferences(
                            "video_compressor_shared_pref", MODE_PRIVATE
                    )
                    if (preferences.getBoolean("is_rewarded", false)) {
                        runPendingAction()
                    } else {
                        requestAds()
                    }
                } else {
                    runPendingAction()
                }
            }

            R.id.playVideo -> {
                togglePlayback()
            }

            R.id.btnBack -> {
                finish()
            }

            R.id.btn_cancel -> {
                showCancelDialog()
            }

            // Pauses the preview, stops its progress loop and then opens the name dialog, behind
            // an interstitial for non-subscribers.
            R.id.btnSaveRotate -> {
                if (player!!.isPlaying) {
                    player!!.playWhenReady = false
                }
                progressHandler?.removeCallbacks(progressRunnable)
                pendingAction = PENDING_RENAME
                if (isSubscribed) {
                    runPendingAction()
                } else {
                    getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
                            .edit()
                            .putBoolean(SetAdData.KEY_IS_AD_SHOWING, true)
                            .commit()
                    AdLoader.showInterstitial(
                            this,
                            SetAdData.SHOW_INTER_VIDEO_ROTATE_FLIP_ACTIVITY,
                            SharePrefUtils.getBoolean("show_loader_in_inter", false),
                            SharePrefUtils.getInt("loading_time", 0)
                    ) { runPendingAction() }
                }
            }
        }
    }

    /**
     * Starts the actual job once bindService connects. If the service is already busy, its current
     * file replaces inputPath and tempFilePath, which is how a launch from the notification picks
     * up a running job.
     */
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        converterService = (binder as VideoConverterService.LocalBinder).getService()
        if (converterService!!.isProcessing) {
            fileInfo = converterService!!.currentFile
            inputPath = fileInfo!!.inputFilePath
            tempFilePath = fileInfo!!.outputFilePath
        }

        // With this activity set as listener, the service's progress, finish, stop and failure
        // callbacks arrive here.
        converterService!!.listener = this
        // startCompression only adds this activity as a repository listener, so status changes
        // reach onCompressionStatusChanged.
        if (!converterService!!.isProcessing && (fromNotification || !conversionDone)) {
            startCompression()
        }
        // Runs once per activity, and only for an in-app launch whose service is idle: it starts
        // the service, shows the progress overlay and runs the first pass.
        if (!converterService!!.isProcessing && fromNotification.not() && !retryScheduled) {
            // Counts this start; onCompressionStatusChanged restarts the service only while the
            // count is below 3.
            fileInfo!!.processRetryCount = fileInfo!!.processRetryCount + 1
            retryScheduled = true
            startConverterService()
            // Duration in milliseconds; onProgressUpdate divides by it to get the percentage.
            fileInfo!!.setDuration(player!!.duration)
            binding.rotateProgress.root.visibility = View.VISIBLE
            loadProcessingBanner()
            val fullCircle = 360f
            // Folds the sum into 0..359 when it is negative or above 360. For example, -90 gives
            // (-90 + 360) % 360 = 270, and 450 gives 90. Exactly 360 is left as is.
            if (rotationDegrees > fullCircle || rotationDegrees < 0) {
                rotationDegrees = abs((rotationDegrees % fullCircle + fullCircle) % fullCircle)
            }
            binding.rotateProgress.root
                    .findViewById<TextView>(R.id.tv_compression_name)
                    .text = selectedFile!!.getFileName()
            // When a flip came first, this pass applies only the flips and the turn waits for the
            // second pass. If both flips cancelled out, the turn is done here instead.
            if (pendingOperation == JsonConfig.FLIP.name) {
                when {
                    playerView?.scaleX == -1f && playerView?.scaleY == -1f -> // Horizontal and Vertical Flip
                        runFfmpegCommand(
                                arrayOf(
                                        "-i", selectedFile?.filePath, "-vf", "hflip, vflip", tempFilePath
                                ))
                    playerView?.scaleY == -1f -> // Vertical Flip
                        runFfmpegCommand(
                                arrayOf(
                                        "-i", selectedFile?.filePath, "-vf", "vflip", tempFilePath
                                ))
                    playerView?.scaleX == -1f -> // Horizontal Flip
                        runFfmpegCommand(
                                arrayOf(
                                        "-i", selectedFile?.filePath, "-vf", "hflip", tempFilePath
                                ))
                    else -> if (rotationDegrees == 0f) {
                        // No turn: streams are copied without re-encoding, and the video stream's
                        // rotate metadata is set to 0.
                        runFfmpegCommand(
                                arrayOf(
                                        "-i",
                                        selectedFile?.filePath,
                                        "-c", "copy",
                                        "-metadata:s:v:0",
                                        "rotate=0",
                                        tempFilePath
                                )
                        )
                    } else {
                        // Marks that the turn is applied in this pass, so onFinished does not
                        // apply it a second time.
                        needsRotation = true
                        runFfmpegCommand(
                                arrayOf(
                                        "-i",
                                        selectedFile?.filePath,
                                        "-vf",
                                        getTransposeFilter(),
                                        tempFilePath
                                )
                        )
                    }
                }
            } else {
                // Rotation came first, or the flips were never pressed, so this pass applies only
                // the turn.
                if (rotationDegrees == 0f) {
                    runFfmpegCommand(
                            arrayOf(
                                    "-i",
                                    selectedFile?.filePath,
                                    "-c", "copy",
                                    "-metadata:s:v:0",
                                    "rotate=0",
                                    tempFilePath
                            )
                    )
                } else {
                    needsRotation = true
                    runFfmpegCommand(
                            arrayOf(
                                    "-i",
                                    selectedFile?.filePath,
                                    "-vf",
                                    getTransposeFilter(),
                                    tempFilePath
                            )
                    )
                }
            }
        } else if (!converterService!!.isProcessing && fromNotification.not() && !conversionDone) {
            startCompression()
        } else if (!converterService!!.isProcessing && fromNotification && !conversionDone) {
            startCompression()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    /**
     * Accumulates the turn and animates both the player view and the thumbnail to the new total
     * over 300 ms. This only changes the preview; the file itself is changed by the FFmpeg
     * commands built from rotationDegrees.
     */
    private fun rotateBy(angle: Float) {
        if (pendingOperation.isEmpty()) {
            pendingOperation = JsonConfig.ROTATION.name
        }
        rotationDegrees += angle
        playerView?.animate()?.rotation(rotationDegrees)?.setDuration(300)?.start()
        binding.videoThumb.animate().rotation(rotationDegrees).setDuration(300).start()
    }

    /**
     * Enables Save and highlights the pressed control. All four buttons get the plain border
     * first, so only view keeps the highlighted one; view must be non-null.
     */
    private fun highlightSelected(view: View?) {
        binding.rrBottom.alpha = 1.0f
        binding.btnSaveRotate.isEnabled = true
        binding.rotateRight.background = resources.getDrawable(
                R.drawable.bg_gray_border,
                null
        )
        binding.rotateLeft.background = resources.getDrawable(
                R.drawable.bg_gray_border,
                null
        )
        binding.flipHorizontal.background = resources.getDrawable(
                R.drawable.bg_gray_border,
                null
        )
        binding.flipVertical.background = resources.getDrawable(
                R.drawable.bg_gray_border,
                null
        )
        view!!.background = resources.getDrawable(R.drawable.bg_gray_blue_border, null)
    }

    /**
     * Builds a paused ExoPlayer for the selected file, wires its state listener and the seek bar,
     * and sizes the seek bar from MediaUtils' duration in seconds.
     */
    private fun initPlayer() {
        try {
            // From a notification sourceUri stays null, so the !! at the media source throws, and
            // the catch only hides the wait overlay.
            if (!fromNotification) {
                sourceUri =
                        Uri.parse(selectedFile!!.filePath)
            }

            val videoDuration = MediaUtils.getDurationSeconds(this, selectedFile?.fileUri)

            val trackSelector = DefaultTrackSelector(
                    this, AdaptiveTrackSelection.Factory()
            )

            val loadControl = DefaultLoadControl()

            player = SimpleExoPlayer.Builder(
                    this,
                    DefaultRenderersFactory(this)
            ).setTrackSelector(trackSelector).setLoadControl(loadControl).build()

            playerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            playerView!!.player = player

            val audioAttributes =
                    AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_MOVIE)
                            .setUsage(C.USAGE_MEDIA).build()
            player!!.setAudioAttributes(audioAttributes, false)

            val maxDuration: Long = videoDuration

            // Seek bar units are seconds: a 95-second clip gives max 95, while the builder stores
            // 95000 ms.
            binding.seekVideoPlay.max = maxDuration.toInt()
            compressingInfoBuilder!!.setDuration(1000 * maxDuration)

            val dataSourceFactory =
                    DefaultDataSourceFactory(this, getString(R.string.flip_rotate_))
            val extractorsFactory = DefaultExtractorsFactory()

            val mediaSource = ProgressiveMediaSource.Factory(
                    dataSourceFactory,
                    extractorsFactory
            ).createMediaSource(MediaItem.fromUri(sourceUri!!))

            player!!.prepare(mediaSource)
            // Prepared but paused; playback starts from the play button or the seek bar.
            player!!.playWhenReady = false

            player!!.addListener(object : Player.Listener {
                override fun onLoadingChanged(isLoading: Boolean) {
                }

                override fun onPlayerError(error: PlaybackException) {
                }

                override fun onPositionDiscontinuity(reason: Int) {
                }

                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                }

                fun onSeekProcessed() {
                }

                override fun onTimelineChanged(
                        timeline: Timeline,
                        reason: Int
                ) {
                }

                override fun onTracksChanged(
                        tracks: Tracks
                ) {
                }

                override fun onRepeatModeChanged(repeatMode: Int) {
                }

                override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                }

                override fun onPlayerStateChanged(
                        playWhenReady: Boolean,
                        playbackState: Int
                ) {
                    when (playbackState) {
                        Player.STATE_IDLE -> Log.v(
                                this.toString(),
                                "onPlayerStateChanged: STATE_IDLE."
                        )

                        Player.STATE_BUFFERING -> Log.v(
                                this.toString(),
                                "onPlayerStateChanged: STATE_BUFFERING."
                        )

                        // Starts the progress loop on each READY transition; it keeps reposting
                        // only while playback is on.
                        Player.STATE_READY -> {
                            binding.tvEndVideoDuration.text = FileShareHelper.formatDuration(videoDuration * 1000)
                            progressRunnable.run()
                        }

                        // At the end, rewinds to 0, pauses and stops the progress loop.
                        Player.STATE_ENDED -> {
                            binding.playVideo.setImageResource(R.drawable.ic_play_vector)
                            player?.seekTo(0)
                            player!!.playWhenReady = false
                            progressHandler?.removeCallbacks(progressRunnable)
                        }
                        else -> {}
                    }
                }
            })

            binding.seekVideoPlay.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                        seekBar: SeekBar?,
                        progress: Int,
                        fromUser: Boolean
                ) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // Pausing lets the progress loop stop, so it no longer moves the bar while it
                    // is being dragged.
                    player!!.playWhenReady = false
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // The bar is in seconds. togglePlayback then seeks to progress * 1000 ms and
                    // resumes, because the player was paused when the touch started.
                    currentSeconds = seekBar?.progress!!.toLong()
                    togglePlayback()
                }
            })

            Thread.sleep(2000)
            // The wait overlay from setupViews is hidden on both the normal path and the exception
            // path.
            progressIndicator.root.visibility = View.GONE
        } catch (e: Exception) {
            progressIndicator.root.visibility = View.GONE
            e.printStackTrace()
        }
    }

    /**
     * Fills the square ad slot on the processing overlay for non-subscribers; for subscribers the
     * slot is hidden and its shimmer stopped.
     */
    private fun loadProcessingBanner() {
        if (!isSubscribed) {
            binding.rotateProgress.squareAdLayout.root.visibility = View.VISIBLE
            AdLoader.loadBanner(this,
                    binding.rotateProgress.adContainer,
                    binding.rotateProgress.squareAdLayout.root
                            .findViewById<ShimmerFrameLayout>(R.id.shimmer_container_square),
                    SetAdData.RECTANGLE_BANNER_ID_1,
                    SetAdData.RECTANGLE_BANNER_ID_2,
                    SetAdData.RECTANGLE_BANNER_ID_3,
                    SetAdData.SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY, null
            )
        } else {
            binding.rotateProgress.squareAdLayout.root
                    .findViewById<ShimmerFrameLayout>(R.id.shimmer_container_square)
                    ?.stopShimmer()
            binding.rotateProgress.squareAdLayout.root.visibility = View.GONE
        }
    }

    /**
     * Swaps the thumbnail for the player view and toggles play state. Starting playback first
     * seeks to currentSeconds, so resuming after a seek-bar drag lands on the chosen second.
     */
    private fun togglePlayback() {
        binding.videoThumb.visibility = View.GONE
        playerView?.visibility = View.VISIBLE
        if (!player!!.isPlaying) {
            binding.playVideo.setImageResource(R.drawable.ic_pause)
            player!!.seekTo(currentSeconds * 1000)
        } else {
            binding.playVideo.setImageResource(R.drawable.ic_play_vector)
        }
        player!!.playWhenReady = !player!!.isPlaying
    }

    /**
     * Returns -1 only for an exact 1, so null or any other value, such as a scale caught
     * mid-animation, yields 1.
     */
    private fun getFlipScale(currentScale: Float?): Float {
        return if (currentScale == 1f) -1f else 1f
    }

    /**
     * Status changes then arrive through onCompressionStatusChanged.
     */
    private fun startCompression() {
        serviceHelper!!.addListener(this)
    }

    /**
     * Handles a SUCCESS status in two stages. While pendingOperation is set, the first pass has
     * just written tempFilePath, so this starts the second pass from it into outputPath and clears
     * pendingOperation. The SUCCESS of that second pass takes the else branch, which stops the
     * service, records the file and opens the result.
     */
    override fun onFinished(success: Boolean) {
        setProcessActive(false)
        if (pendingOperation.isNotEmpty()) {
            // fileInfo now names outputPath and is what runFfmpegCommand hands on for this pass.
            compressingInfoBuilder!!.setOutputFilePath(outputPath)
            fileInfo = compressingInfoBuilder!!.build()
            // With 360, getTransposeFilter returns four quarter turns, a full circle. So a turn
            // already applied in the first pass is not added again, while the clip is still
            // re-encoded.
            if (needsRotation) {
                rotationDegrees = 360f
            }
            when {
                // The flip came first and is already in tempFilePath, so only the turn, if any,
                // remains.
                pendingOperation == JsonConfig.FLIP.name -> {
                    if (rotationDegrees == 0f) {
                        runFfmpegCommand(
                                arrayOf(
                                        "-i",
                                        tempFilePath,
                                        "-c", "copy",
                                        "-metadata:s:v:0",
                                        "rotate=0",
                                        outputPath
                                )
                        )
                    } else {
                        runFfmpegCommand(
                                arrayOf(
                                        "-i",
                                        tempFilePath,
                                        "-vf",
                                        getTransposeFilter(),
                                        outputPath
                                )
                        )
                    }
                }

                // Rotation came first; any flip still shown by the preview's scale is applied now.
                playerView?.scaleX == -1f && playerView?.scaleY == -1f -> {
                    runFfmpegCommand(
                            arrayOf(
                                    "-i", tempFilePath, "-vf", "hflip, vflip", outputPath
                            ))
                }

                playerView?.scaleY == -1f -> {
                    runFfmpegCommand(
                            arrayOf(
                                    "-i", tempFilePath, "-vf", "hflip", outputPath
                            ))
                }

                playerView?.scaleX == -1f -> {
                    runFfmpegCommand(
                            arrayOf(
                                    "-i", tempFilePath, "-vf", "vflip", outputPath
                            ))
                }

                else -> {
                    if (rotationDegrees == 0f) {
                        runFfmpegCommand(
                                arrayOf(
                                        "-i",
                                        tempFilePath,
                                        "-c", "copy",
                                        "-metadata:s:v:0",
                                        "rotate=0",
                                        outputPath
                                )
                        )
                    } else {
                        runFfmpegCommand(
                                arrayOf(
                                        "-i",
                                        tempFilePath,
                                        "-vf",
                                        getTransposeFilter(),
                                        outputPath
                                )
                        )
                    }
                }
            }
            // Cleared so that the next SUCCESS, from this second pass, takes the finishing branch.
            pendingOperation = ""
        } else {
            // Finishing stage; fileInfo here is the status object just passed to
            // onCompressionStatusChanged.
            stopConverterService(converterService)
            conversionDone = true
            // Row for the app's content provider. Resolutions are stored as empty strings, and
            // sizes come from getFileSize.
            val values = ContentValues()
            values.put("file_path", fileInfo!!.outputFilePath)
            values.put("input_file_path", fileInfo!!.inputFilePath)
            values.put("inputresolution", "")
            values.put("inputfilesize", getFileSize(fileInfo!!.inputFilePath))
            values.put("outputfilesize", getFileSize(fileInfo!!.outputFilePath))
            values.put("outputresolution", "")
            contentResolver.insert(
                    CustomContentProvider.CONTENT_URI, values
            )
            try {
                // Asks the media scanner to index the new file.
                sendBroadcast(
                        Intent(
                                "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                Uri.fromFile(fileInfo!!.outputFilePath?.let { File(it) })
                        )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The player screen gets the final path and whether the flow began from a
            // notification.
            startActivity(
                Intent(
                    this,
                    VideoPlayActivity::class.java
                ).putExtra("video_path", outputPath)
                    .putExtra("startedFromNotification", fromNotification)
            )
            finish()
            binding.rotateProgress.root.visibility = View.GONE
        }
    }

    /**
     * Replaces fileInfo first, so onFinished and onProgressUpdate read the latest state. SUCCESS
     * maps to onFinished and FAILED to onFailure; statuses other than these and ON_PROGRESS are
     * ignored.
     */
    override fun onCompressionStatusChanged(info: CompressingFileInfo) {
        fileInfo = info
        if (info.compressionProcessStatus == CompressionStatus.SUCCESS) {
            onFinished(true)
        } else if (info.compressionProcessStatus == CompressionStatus.FAILED) {
            info.outputMessage
            onFailure()
        } else if (info.compressionProcessStatus == CompressionStatus.ON_PROGRESS) {
            // Restarts an idle service while processRetryCount is below 3. When that branch does
            // not return, the status ends in onFailure.
            val service = converterService
            if (service != null && !service.isProcessing) {
                if (fileInfo!!.processRetryCount < 3) {
                    startConverterService()
                    return
                }
            }
            resources.getString(R.string.compression_fail_msg)
            onFailure()
        }
    }

    /**
     * Receives the current pass's elapsed time in ms. It reattaches this activity as the service
     * listener if that was cleared, shows the overlay, and marks the process active after 100 ms.
     */
    override fun onProgressUpdate(time: Long) {
        val service = converterService
        if (service != null && service.listener == null) {
            service.listener = this
        }
        val progressLayout = binding.rotateProgress
        if (progressLayout.root.visibility != View.VISIBLE && progressLayout.root.visibility != View.VISIBLE) {
            runOnUiThread { progressLayout.root.visibility = View.VISIBLE }
        }
        Handler(Looper.getMainLooper()).postDelayed({ setProcessActive(true) }, 100)
        val duration = fileInfo!!.duration
        Log.i("Utilities", "getPercentage: $time and $duration")
        // time / duration * 100, rounded and clamped to 0..100: 15000 of 60000 ms gives 25. A zero
        // duration gives 100 for any positive time and 0 for time 0, since rounding NaN yields 0.
        val percent = Math.max(0, Math.min(100, Math.round((time.toDouble() / duration * 100.0).toFloat())))
        runOnUiThread { binding.rotateProgress.progressBar.progress = percent }
    }

    /**
     * FFmpeg.cancel runs on a new thread so this callback returns at once; the job counts as done.
     */
    override fun onStopped() {
        try {
            Thread { FFmpeg.cancel() }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        conversionDone = true
    }

    /**
     * Ends the job: clears the active state, stops the service and marks the conversion done, so
     * onServiceConnected does not register again for an in-app launch.
     */
    override fun onFailure() {
        setProcessActive(false)
        stopConverterService(converterService)
        conversionDone = true
    }

    fun onServiceIdle() {
        resources.getString(R.string.compression_fail_msg)
        onFailure()
    }

    override fun onNameDialogCancelled() {
    }

    /**
     * Runs runFfmpegOnThread on the UI thread, reading converterService and fileInfo when the
     * block runs; that is immediately if the caller is already on the UI thread.
     */
    private fun runFfmpegCommand(command: Array<String?>) {
        runOnUiThread {
            runFfmpegOnThread(converterService, fileInfo, command)
        }
    }

    /**
     * Maps the folded angle to repeated ffmpeg transpose=1 filters, each a 90-degree clockwise
     * turn, so 270 gives three. 360 yields a full circle of four, and any other value falls back
     * to two.
     */
    private fun getTransposeFilter(): String {
        return when (rotationDegrees) {
            90f -> "transpose=1"
            180f -> "transpose=1, transpose=1"
            270f -> "transpose=1, transpose=1, transpose=1"
            360f -> "transpose=1, transpose=1, transpose=1, transpose=1"
            else -> "transpose=1, transpose=1"
        }
    }

    /**
     * Builds outputPath by appending the trimmed name and the extension to the output directory
     * string, with no separator added. For example, directory "/out/", name " clip " and extension
     * mp4 give "/out/clip.mp4".
     */
    override fun onNameConfirmed(fileName: String) {
        val videoOutputPath = AppHolder.outputDir.toString()
        val outputDir = File(videoOutputPath)
        if (videoOutputPath.isNotEmpty()) {
            outputDir.mkdirs()
        }
        outputExtension = MediaUriHelper.getExtension(this, Uri.parse(inputPath))
        binding.rotateProgress.root.findViewById<TextView>(R.id.tv_compression_name).text = selectedFile!!.getFileName()
        binding.rotateProgress.root.findViewById<TextView>(R.id.btn_addtoqueue).visibility = View.GONE
        binding.rotateProgress.root.findViewById<ImageView>(R.id.btn_back_progress).visibility = View.GONE

        // 3gp and 3gpp inputs are written as mp4.
        if (outputExtension == "3gp" || outputExtension == "3gpp") {
            outputExtension = "mp4"
        }

        outputPath = String.format(
            Locale.US,
            "%s%s.%s",
            videoOutputPath,
            fileName.trim(),
            outputExtension
        )
        // Every job uses the cache name demo.<ext>; any leftover copy is deleted first.
        val tempFile = File(cacheDir, "demo.$outputExtension")
        if (tempFile.exists()) {
            tempFile.delete()
        }
        tempFilePath = tempFile.absolutePath
        // The first pass's fileInfo points at the temp file; onFinished rebuilds it for
        // outputPath.
        compressingInfoBuilder!!.setOutputFilePath(tempFilePath)
        fileInfo = compressingInfoBuilder!!.build()
        // The service is bound in runPendingAction, after the interstitial for non-subscribers.
        pendingAction = PENDING_START

        if (!isSubscribed) {
            AdLoader.showInterstitial(
                this,
                SetAdData.SHOW_INTER_CONFIRM_VIDEO_NAME_DIALOG,
                SharePrefUtils.getBoolean("show_loader_in_inter", false),
                SharePrefUtils.getInt("loading_time", 0)
            ) { runPendingAction() }
        } else {
            runPendingAction()
        }
    }

    /**
     * Acts only while the service is processing and the activity is not finishing. It cancels the
     * job and clears FFmpeg's statistics callback and counters. It then goes home if opened from a
     * notification, or shows a toast otherwise, and finishes either way.
     */
    override fun onCancelProcess() {
        if (!isFinishing
            && converterService!!.isProcessing) {
            setProcessActive(false)
            converterService!!.cancelCompression()
            Config.enableStatisticsCallback(null)
            Config.resetStatistics()
            resetRanges()
            if (fromNotification) {
                startActivity(
                    Intent(
                        this,
                        HomeScreenActivity::class.java
                    )
                )
            } else {
                Toast.makeText(
                    this, "Process cancel", Toast.LENGTH_SHORT
                ).show()
            }
            finish()
        }
    }
}
