/*
 * Previews a chosen video in ExoPlayer, lets the user pick a playback speed and mute state, and
 * then writes a reversed copy of the video with an FFmpeg filter command run through a bound
 * VideoConverterService. Control runs from the save button through an optional interstitial to the
 * name dialog, then onNameConfirmed builds the output path and CompressingFileInfo. After that it
 * binds the service, and onServiceConnected starts the conversion. Progress and status come back
 * through onProgressUpdate and onCompressionStatusChanged, which end in onFinished or onFailure.
 * The pendingAction code, compressingFileInfo and the compressionStarted and retryScheduled flags
 * carry state across these callbacks, and every ad step is skipped when the "is_sunscribed"
 * preference is true.
 */
package com.dorledor.videocompressor.ui

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaMetadataRetriever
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
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat
import base.ViewBindingActivity
import com.airbnb.lottie.LottieAnimationView
import com.arthenica.mobileffmpeg.Config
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
import com.dorledor.videocompressor.Utilities.CleanupTask
import com.dorledor.videocompressor.Utilities.FileShareHelper
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.adutils.SharePrefUtils
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.databinding.ActivityVideoReverseBinding
import com.dorledor.videocompressor.databinding.LayoutProgressIndicatorBinding
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.services.VideoConverterService
import com.dorledor.videocompressor.videocrop.VideoCropActivity
import com.technozer.customadstimer.AdManager as AdsManager
import config.JsonConfig as OutputPaths
import media.MediaUtils
import repository.CompressionRepository
import status.CompressionStatus
import uriutil.MediaUriHelper
import java.io.File
import java.util.Locale

/**
 * Acts as its own click listener, service connection, converter callback and repository listener,
 * so every callback below writes to the same fields of this one instance.
 */
class VideoReverseActivity : ViewBindingActivity<ActivityVideoReverseBinding>(ActivityVideoReverseBinding::inflate),
    View.OnClickListener,
    ServiceConnection,
    VideoConverterService.ConversionCallback,
    CompressionRepository.Listener {

    private var selectedFile: MediaFile? = null
    /**
     * Path of the source video, read by Glide, FFmpeg setup and the name dialog;
     * onServiceConnected replaces it with the running job's input when the service is already
     * busy.
     */
    private var inputPath: String? = null
    private var player: SimpleExoPlayer? = null
    private var playerView: PlayerView? = null
    private var playbackSpeed = 1.0f
    private var muted = false
    private lateinit var progressIndicator: LayoutProgressIndicatorBinding
    private var progressHandler: Handler? = null
    /**
     * Playback position in whole seconds, shared by the progress poller, the seek bar and
     * togglePlayPause, which converts it back to milliseconds before seeking.
     */
    private var currentPositionSec: Long = 0
    private var bannerShimmer: ShimmerFrameLayout? = null
    /**
     * Set only when the screen was not opened from a notification; prepareVideoPlayer dereferences
     * it with !! to build the media source.
     */
    private var sourceUri: Uri? = null
    private var outputPath : String? = null
    /**
     * True when the intent carries FROM_NOTIFICATION_KEY; in that case no SELECTED_FILE is read,
     * and onServiceConnected does not start a new conversion.
     */
    private var fromNotification = false
    /**
     * Repository taken from the app component; bindCompressionService registers this activity on
     * it as a listener.
     */
    private var serviceHelper: CompressionRepository? = null
    private var compressionService: VideoConverterService? = null
    private var compressingFileInfo: CompressingFileInfo? = null
    /**
     * Collects input path, duration and output path step by step; onNameConfirmed calls build() to
     * produce compressingFileInfo.
     */
    private var compressingInfoBuilder: CompressingFileInfo.Builder? = null
    /**
     * Set to true by onFinished, onFailure and onStopped; while it is false, a service connection
     * that finds no running job registers the repository listener.
     */
    private var compressionStarted = false
    /**
     * Set once the conversion has been started from onServiceConnected, so a later reconnection
     * does not start the FFmpeg command a second time.
     */
    private var retryScheduled = false
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Holds the action code that runPendingAction runs after an ad or a direct call.
     */
    private var pendingAction: Int = INITIAL_STATE

    /**
     * Polls the player and mirrors its position onto the elapsed-time label and the seek bar. It
     * is started from STATE_READY and from no other place, and it is removed on end of playback,
     * on save and in onStop.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            try {
                // Position is kept in whole seconds to match the seek bar's units. When the isPlaying
                // check fails, the runnable returns before re-posting, so polling stops until
                // run() is called again. Exceptions, including a null player, end polling
                // silently.
                currentPositionSec = player!!.currentPosition / 1000
                if (!player!!.isPlaying) return
                binding.tvStartVideoDuration.text = FileShareHelper.formatDuration(currentPositionSec * 1000)
                // The seek bar's max is the duration in seconds (set in prepareVideoPlayer), so a
                // position of 12,800 ms shows as progress 12.
                binding.seekVideoPlay.progress = currentPositionSec.toInt()

                progressHandler?.postDelayed(this, 600)
            } catch (_: Exception) { }
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Reads the launch extras, loads the thumbnail, starts ads for users without a subscription,
     * builds the player, and wires every click to onClick. The progress indicator is shown here
     * and hidden by prepareVideoPlayer when it returns.
     */
    override fun setupViews() {
        fromNotification = intent.getBooleanExtra("FROM_NOTIFICATION_KEY", false)
        compressingInfoBuilder = CompressingFileInfo.Builder()
        playerView = binding.reverseVideoView
        serviceHelper = getAppComponent()!!.compressionRepository()
        binding.topHeaderView.root.findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.reverse_video)
        progressIndicator = binding.progressIndicator
        progressIndicator.tvMessage.text = resources.getString(R.string.please_wait)
        progressIndicator.root.visibility = View.VISIBLE
        // When opened from a notification, selectedFile and inputPath stay null, and the job
        // details come later from the service in onServiceConnected.
        if (!fromNotification) {
            selectedFile = intent.getParcelableExtra<Parcelable>("SELECTED_FILE") as MediaFile
            inputPath = selectedFile!!.filePath
            compressingInfoBuilder!!.setInputFilePath(selectedFile!!.filePath)
        }
        Glide.with(this)
            .load(inputPath)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .apply(RequestOptions().dontAnimate().centerCrop()).into(binding.videoThumb)

        // The "is_sunscribed" preference decides whether ad data is fetched, whether the premium
        // crop animation plays and whether a banner or a hidden ad slot is shown.
        if (!MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getBoolean("is_sunscribed", false))
            SetAdData.getAdDataFromConfig(this, false)

        if (!getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getBoolean("is_sunscribed", false)) {
            try {
                val lottiePremiumCrop = binding.topHeaderView.root.findViewById<LottieAnimationView>(R.id.animation_view_premium_crop)
                lottiePremiumCrop.imageAssetsFolder = "anim_res/"
                lottiePremiumCrop.setAnimation("data.json")
                lottiePremiumCrop.playAnimation()
            } catch (_: Exception) { }
        }

        bannerShimmer = binding.defaultBannerAd.shimmerContainer
        bannerShimmer?.startShimmer()
        // Bound to the main looper, so the progress runnable and its UI updates always run on the
        // UI thread.
        progressHandler = Handler(mainLooper)
        MediaUtils.getDurationSeconds(this, selectedFile?.fileUri)
        prepareVideoPlayer()

        // 🔘 Listeners
        binding.btnSaveReverse.setOnClickListener(this)
        binding.speed005x.setOnClickListener(this)
        binding.speed1x.setOnClickListener(this)
        binding.speed2x.setOnClickListener(this)
        binding.playVideo.setOnClickListener(this)
        binding.topHeaderView.root.findViewById<ImageView>(R.id.btnBack).setOnClickListener(this)
        binding.topHeaderView.root.findViewById<TextView>(R.id.ivCrop).setOnClickListener(this)
        binding.multiProgressView.btnCancel.setOnClickListener(this)
        binding.btnVolume.setOnClickListener(this)

        if (!MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getBoolean("is_sunscribed", false)) {
            AdsManager.loadBanner(
                this,
                binding.bannerContainerVideoReverse,
                bannerShimmer,
                SetAdData.BANNER_ID_1,
                SetAdData.BANNER_ID_2,
                SetAdData.BANNER_ID_3,
                SetAdData.SHOW_BANNER_VIDEO_REVERSE_ACTIVITY,
                null
            )
        } else {
            bannerShimmer?.stopShimmer()
            binding.defaultBannerAd.root.visibility = View.GONE
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@VideoReverseActivity.finish()
            }
        })
    }

    /**
     * Builds a SimpleExoPlayer with adaptive track selection, applies the current speed and mute
     * settings, and attaches a progressive media source for sourceUri without starting playback.
     * Any exception, including a null sourceUri when launched from a notification, lands in the
     * catch, which only hides the progress indicator.
     */
    private fun prepareVideoPlayer() {
        try {
            if (!fromNotification)
            sourceUri = Uri.parse(selectedFile!!.filePath)
            // ✅ Extract video duration safely
            val extractDuration =
                MediaUtils.getDurationSeconds(this, selectedFile?.fileUri)

            // ✅ Initialize ExoPlayer
            val trackSelectionFactory = AdaptiveTrackSelection.Factory()
            val trackSelector = DefaultTrackSelector(this, trackSelectionFactory)

            player = SimpleExoPlayer.Builder(
                this,
                DefaultRenderersFactory(this)
            ).setTrackSelector(trackSelector).setLoadControl(DefaultLoadControl()).build()
            applyPlayerSettings()
            playerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            playerView!!.player = player
            player!!.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(C.CONTENT_TYPE_MOVIE)
                    .setUsage(C.USAGE_MEDIA)
                    .build(), false
            )

            // ✅ Set max for seek bar and input duration
            binding.seekVideoPlay.max = extractDuration.toInt()

            // The duration is in seconds here, so it is multiplied by 1000 for the builder; for
            // example, 9 s is stored as 9000.
            compressingInfoBuilder!!.setDuration(extractDuration * 1000)
            // ✅ Prepare media source
            val dataSourceFactory =
                DefaultDataSourceFactory(this, getString(R.string.reverse_video))
            val mediaSource = ProgressiveMediaSource.Factory(
                dataSourceFactory,
                DefaultExtractorsFactory()
            ).createMediaSource(MediaItem.fromUri(sourceUri!!))

            // Prepared with playWhenReady false, so the first frame loads but nothing plays until
            // togglePlayPause sets it to true.
            player!!.prepare(mediaSource)
            player!!.playWhenReady = false

            player!!.addListener(object : Player.Listener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_BUFFERING -> Log.v(toString(), "onPlayerStateChanged: STATE_BUFFERING.")
                        // Once the media is ready, the end label shows the full duration and one
                        // poll runs; that poll re-posts itself only while the player is playing.
                        Player.STATE_READY -> {
                            binding.tvEndVideoDuration.text = FileShareHelper.formatDuration(extractDuration * 1000)
                            progressRunnable.run()
                        }
                        Player.STATE_IDLE -> Log.v(toString(), "onPlayerStateChanged: STATE_IDLE.")
                        // At the end of playback the player rewinds to 0 and pauses, the play icon
                        // returns and polling stops. currentPositionSec keeps its last polled
                        // value, so the next toggle seeks there rather than to 0.
                        Player.STATE_ENDED -> {
                            binding.playVideo.setImageResource(R.drawable.ic_play_vector)
                            player?.seekTo(0L)
                            player!!.playWhenReady = false
                            progressHandler?.removeCallbacks(progressRunnable)
                        }
                    }
                }

                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
                override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
                override fun onTracksChanged(
                    tracks: Tracks
                ) {
                }

                override fun onLoadingChanged(isLoading: Boolean) {}
                override fun onPlayerError(error: PlaybackException) {}
                override fun onPositionDiscontinuity(reason: Int) {}
                override fun onRepeatModeChanged(repeatMode: Int) {}
                override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
                fun onSeekProcessed() {}
            })

            // 🔁 Seek listener
            binding.seekVideoPlay.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                }

                // Pausing here makes isPlaying false when the touch ends, so the toggle in
                // onStopTrackingTouch always resumes playback, even if the video was paused before
                // the drag.
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    player!!.playWhenReady = false
                }

                // Dragging to 37 stores 37 seconds; togglePlayPause then seeks to 37,000 ms and
                // plays.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    currentPositionSec = seekBar!!.progress.toLong()
                    togglePlayPause()
                }
            })
            Thread.sleep(2000)
            // ✅ Hide progress indicator
            progressIndicator.root.visibility = View.GONE

        } catch (e: Exception) {
            progressIndicator.root.visibility = View.GONE
            e.printStackTrace()
        }
    }

    /**
     * Receives the name from the dialog opened by pendingAction 1. It creates the output directory
     * if needed, labels the progress view with the input name, hides its queue and back buttons,
     * and freezes the job into compressingFileInfo before binding the converter service, directly
     * or after an interstitial.
     */
    override fun onNameConfirmed(fileName: String) {
        val path = OutputPaths.outputDir.toString()
        if (!File(path).exists()) {
            File(path).mkdirs()
        }
        val progressView = binding.multiProgressView.root
        progressView.findViewById<TextView>(R.id.tv_compression_name).text = selectedFile!!.getFileName()
        progressView.findViewById<TextView>(R.id.btn_addtoqueue).visibility = View.GONE
        progressView.findViewById<ImageView>(R.id.btn_back_progress).visibility = View.GONE
        // No separator is inserted between directory and name, so the directory string must
        // already end with one. A directory of /out/ with the name " clip " and an extension of
        // mp4 gives /out/clip.mp4, because the name is trimmed.
        outputPath = "%s%s.%s".format(
            Locale.US,
            path,
            fileName.trim(),
            MediaUriHelper.getExtension(this, Uri.parse(inputPath))
        )
        compressingInfoBuilder!!.setOutputFilePath(outputPath)
        compressingFileInfo = compressingInfoBuilder!!.build()
        // Action codes read by runPendingAction: 1 opens the name dialog, 2 binds the converter
        // service, and 3 opens crop. The code must be set before the ad or direct call, because
        // runPendingAction dispatches on it.
        pendingAction = 2
        if (MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getBoolean("is_sunscribed", false)) {
            runPendingAction()
        } else {
            val prefs = getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
            // commit() writes the ad-showing flag synchronously, so it is stored before the
            // interstitial is requested.
            prefs.edit(commit = true) { putBoolean(SetAdData.KEY_IS_AD_SHOWING, true) }
            AdsManager.showInterstitial(this, SetAdData.SHOW_INTER_CONFIRM_VIDEO_NAME_DIALOG, SharePrefUtils.getBoolean("show_loader_in_inter", false), SharePrefUtils.getInt("loading_time", 0), { runPendingAction() })
        }
    }

    /**
     * Both arguments are read when the lambda runs; from the main thread, as in
     * onServiceConnected, runOnUiThread runs it at once.
     */
    private fun runFfmpegCommand(command: Array<String?>) {
        runOnUiThread { runFfmpegOnThread(compressionService, compressingFileInfo, command) }
    }

    /**
     * Called directly for subscribers or as the callback after an interstitial. The step it takes
     * depends on the pendingAction value set just before the call, and values other than 1, 2 or 3
     * do nothing.
     */
    override fun runPendingAction() {
        when (pendingAction) {
            1 -> {
                showNameDialog(selectedFile?.getFileName(), inputPath)
            }

            // BIND_AUTO_CREATE creates the service if needed; the conversion itself starts only in
            // onServiceConnected, once the binder arrives.
            2 -> {
                try {
                    val intent = Intent(this,VideoConverterService::class.java)
                    bindService(intent, this,BIND_AUTO_CREATE)
                }catch (_: Exception){
                }
            }
            // The crop screen gets the same SELECTED_FILE extra, and the launcher registered in
            // onStart ignores its result.
            3 -> {
                val cropIntent = Intent(this, VideoCropActivity::class.java)
                cropIntent.putExtra("animation", true)
                cropIntent.putExtra("IsRedirection", true)
                cropIntent.putExtra("SELECTED_FILE", selectedFile)
                activityResultLauncher.launch(cropIntent)
            }
        }
    }

    /**
     * Routes header, speed, volume, playback, crop, save and cancel clicks; ids that match no
     * branch are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBack -> finish()
            // Flipping muted changes the preview volume at once, and it also decides later whether
            // the FFmpeg command keeps the audio stream.
            R.id.btnVolume -> {
                muted = !muted
                applyPlayerSettings()
            }

            // Only 0.5f, 1.0f and 2.0f are ever assigned, so the exact float comparisons in
            // onServiceConnected always match one of the three branches.
            R.id.speed_005x -> {
                playbackSpeed = 0.5f
                highlightSpeedButton(v)
            }

            R.id.speed_1x -> {
                playbackSpeed = 1.0f
                highlightSpeedButton(v)
            }

            R.id.speed_2x -> {
                playbackSpeed = 2.0f
                highlightSpeedButton(v)
            }

            R.id.playVideo -> {
                togglePlayPause()
            }

            // Subscribers and users whose "is_rewarded" flag is set open crop directly, and
            // everyone else goes through requestAds. onResume clears "is_rewarded", so that direct
            // path lasts only until the activity next resumes.
            R.id.ivCrop -> {
                pendingAction = 3
                if (MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getBoolean("is_sunscribed", false)) {
                    runPendingAction()
                } else {
                    if (MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getBoolean("is_rewarded", false)) {
                        runPendingAction()
                    } else {
                        requestAds()
                    }
                }
            }

            // Pauses the preview and stops polling before the name dialog opens, so the label and
            // seek bar do not move behind the dialog.
            R.id.btnSaveReverse -> {
                if (player!!.isPlaying) {
                    player!!.playWhenReady = false
                }
                progressHandler?.removeCallbacks(progressRunnable)
                pendingAction = 1
                if (MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getBoolean("is_sunscribed", false)) {
                    runPendingAction()
                } else {
                    val prefs =
                        getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
                    prefs.edit(commit = true) { putBoolean(SetAdData.KEY_IS_AD_SHOWING, true) }
                    AdsManager.showInterstitial(this, SetAdData.SHOW_INTER_VIDEO_REVERSE_ACTIVITY, SharePrefUtils.getBoolean("show_loader_in_inter", false), SharePrefUtils.getInt("loading_time", 0), { runPendingAction() })
                }
            }

            R.id.btn_cancel -> showCancelDialog()
        }
    }

    /**
     * Pushes the current speed and mute state onto the player and the volume icon; it runs at
     * player creation and after every speed or volume change.
     */
    private fun applyPlayerSettings() {
        // Speed
        val parameters = PlaybackParameters(playbackSpeed, playbackSpeed)
        // Speed and pitch get the same value, so 2× playback also raises the pitch, and 0.5×
        // lowers it.
        player!!.setPlaybackParameters(parameters)

        // Volume
        val volume = if (muted) 0f else 1f
        player!!.volume = volume

        playerView!!.player = player

        if (!muted) {
            binding.btnVolume.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_unmute_vol
                )
            )
        } else {
            binding.btnVolume.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_mute_vol))
        }
    }


    /**
     * Applies the new speed first, then resets the three speed buttons to the gray border and
     * marks only the tapped one; the view is never null here because onClick reaches this only for
     * a matched id.
     */
    private fun highlightSpeedButton(selectedView: View?) {
        applyPlayerSettings()
        // Reset all
        binding.speed1x.background = ResourcesCompat.getDrawable(resources,
            R.drawable.bg_gray_border, null)
        binding.speed2x.background = ResourcesCompat.getDrawable(resources,
            R.drawable.bg_gray_border, null)
        binding.speed005x.background = ResourcesCompat.getDrawable(resources,
            R.drawable.bg_gray_border, null)


        selectedView!!.background = ResourcesCompat.getDrawable(resources,
            R.drawable.bg_gray_blue_border, null) // highlight
    }

    /**
     * Hides the thumbnail and shows the player view on every call. When not playing, it sets the
     * pause icon and seeks to the stored second, then flips playWhenReady from the isPlaying value
     * read before the change.
     */
    private fun togglePlayPause() {
        binding.videoThumb.visibility = View.GONE
        playerView?.visibility = View.VISIBLE

        if (!player!!.isPlaying) {
            binding.playVideo.setImageResource(R.drawable.ic_pause)
            player!!.seekTo(currentPositionSec * 1000)
        } else {
            binding.playVideo.setImageResource(R.drawable.ic_play_vector)
        }
        // Playing state is inverted from the current isPlaying result. The icon above is chosen from the
        // same check, before the change.
        player!!.playWhenReady = !player!!.isPlaying
    }

    /**
     * The result callback is empty, so nothing returned from the crop screen is used; the launcher
     * must be assigned here before runPendingAction case 3 can run.
     */
    override fun onStart() {
        super.onStart()
        activityResultLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                { }
            )
    }

    /**
     * Pauses playback and stops polling; any Throwable, such as a null player, is swallowed.
     */
    override fun onStop() {
        super.onStop()
        try {
            if (player!!.isPlaying) {
                player!!.playWhenReady = false
            }
            progressHandler?.removeCallbacks(progressRunnable)
        } catch (_: Throwable) {
        }
    }

    /**
     * The player is released and nulled, so the lifecycle methods that use player!! rely on their
     * catch blocks after this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
        releaseConverterService(compressionService, this)
    }

    /**
     * Pauses but leaves polling scheduled; the poller stops on its own at its next run, because
     * isPlaying is then false.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (player!!.isPlaying) {
                player!!.playWhenReady = false
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * The play icon is reset because onPause paused playback, and the premium crop animation is
     * hidden for subscribers.
     */
    override fun onResume() {
        super.onResume()
        // Clearing "is_rewarded" on every resume means a reward unlocks crop only until the next
        // resume.
        MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).edit(commit = true) { putBoolean("is_rewarded", false) }
        binding.playVideo.setImageResource(R.drawable.ic_play_vector)
        if (getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getBoolean("is_sunscribed", false)) binding.topHeaderView.root.findViewById<LottieAnimationView>(R.id.animation_view_premium_crop).visibility = View.GONE
    }

    /**
     * Handles the converter binder. It adopts a job that is already running, registers as the
     * service listener, and starts a fresh reverse job when idle and not opened from a
     * notification. The command is built from the speed and mute state chosen in the preview.
     */
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        val localBinder = service as VideoConverterService.LocalBinder
        compressionService = localBinder.getService()
        // A busy service already owns a job, so its file info and paths replace the local ones,
        // which keeps onFinished and the progress view pointed at that job.
        if (compressionService!!.isProcessing) {
            compressingFileInfo = compressionService!!.currentFile
            inputPath = compressingFileInfo!!.inputFilePath
            outputPath = compressingFileInfo!!.outputFilePath
        }
        compressionService!!.listener = this
        if ((!compressionService!!.isProcessing) && (fromNotification || !compressionStarted)) {
            bindCompressionService()
        }
        // This first branch needs compressingFileInfo built by onNameConfirmed; retryScheduled
        // makes it run at most once per activity instance.
        if ((!compressionService!!.isProcessing) && (!fromNotification) && !retryScheduled) {
            compressingFileInfo!!.processRetryCount += 1
            retryScheduled = true
            startConverterService()
            // Get Total Duration of Video
            compressingFileInfo!!.duration = player?.duration!!
            binding.multiProgressView.root.visibility = View.VISIBLE
            loadProcessingBanner()

            binding.multiProgressView.root.findViewById<TextView>(R.id.tv_compression_name).text = selectedFile!!.getFileName()
            // Apply the filters based on the current states
            if (!muted) {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                mediaMetadataRetriever.setDataSource(inputPath)
                val hasAudio =
                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
                mediaMetadataRetriever.release()
                if (hasAudio == null) {
                    muted = true
                }
            }
            // setpts scales frame timestamps, and reverse plays the frames backwards; the factor
            // is the inverse of the chosen speed.
            if (muted) {
                if (playbackSpeed == 0.5f) {
                    // At 0.5×, setpts=2.0*PTS doubles every timestamp, so a 10 s clip becomes a 20
                    // s reversed video with no audio mapped.
                    runFfmpegCommand(
                        arrayOf(
                            "-i",
                            selectedFile?.filePath,
                            "-filter_complex",
                            "[0:v]setpts=2.0*PTS,reverse[v]",
                            "-map", "[v]",
                            outputPath
                        )
                    )
                } else if (playbackSpeed == 2.0f) {
                    runFfmpegCommand(
                        arrayOf(
                            "-i",
                            selectedFile?.filePath,
                            "-filter_complex",
                            "[0:v]setpts=0.5*PTS,reverse[v]",
                            "-map", "[v]",
                            outputPath
                        )
                    )
                } else {
                    runFfmpegCommand(
                        arrayOf(
                            "-i",
                            selectedFile?.filePath,
                            "-filter_complex",
                            "[0:v]setpts=1*PTS,reverse[v]",
                            "-map",
                            "[v]",
                            outputPath
                        )
                    )
                }
            } else {
                // With audio kept, atempo uses the chosen speed directly and areverse reverses the
                // samples. At 0.5×, a 10 s clip gives 20 s of reversed video and audio.
                if (playbackSpeed == 0.5f) {
                    runFfmpegCommand(
                        arrayOf(
                            "-i",
                            selectedFile?.filePath,
                            "-filter_complex",
                            "[0:v]setpts=2.0*PTS,reverse[v];[0:a]atempo=0.5,areverse[a]",
                            "-map", "[v]",
                            "-map", "[a]",
                            outputPath
                        )
                    )
                } else if (playbackSpeed == 2.0f) {
                    runFfmpegCommand(
                        arrayOf(
                            "-i",
                            selectedFile?.filePath,
                            "-filter_complex",
                            "[0:v]setpts=0.5*PTS,reverse[v];[0:a]atempo=2.0,areverse[a]",
                            "-map", "[v]",
                            "-map", "[a]",
                            outputPath
                        )
                    )
                } else {
                    runFfmpegCommand(
                        arrayOf(
                            "-i",
                            selectedFile?.filePath,
                            "-filter_complex",
                            "[0:v]setpts=1*PTS,reverse[v];[0:a]atempo=1.0,areverse[a]",
                            "-map", "[v]",
                            "-map", "[a]",
                            outputPath
                        )
                    )
                }
            }
        } else if ((!compressionService!!.isProcessing) && (!fromNotification) && !compressionStarted) {
            // Reached only after a job has been started or when opened from a notification while
            // idle; in these cases it registers the repository listener without starting a new
            // command.
            bindCompressionService()
        } else if ((!compressionService!!.isProcessing) && fromNotification && !compressionStarted) {
            bindCompressionService()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    override fun onNameDialogCancelled() {

    }

    /**
     * Treats an idle service as a failed job and reports it through onFailure.
     */
    fun onServiceIdle() {
        resources.getString(R.string.compression_fail_msg)
        onFailure()
    }

    /**
     * This method will be called once the ffmpeg is completed processing our input
     * command.
     */
    override fun onFinished(success: Boolean) {
        // The process flag and the service are stopped first; compressionStarted then keeps a
        // later service connection from registering the listener again.
        setProcessActive(false)
        stopConverterService(compressionService)
        compressionStarted = true

        // The record stores both paths and their sizes, and both resolution fields are written as
        // empty strings.
        val args = ContentValues().apply {
            put("file_path", compressingFileInfo!!.outputFilePath)
            put("input_file_path", compressingFileInfo!!.inputFilePath)
            put("inputresolution", "")
            put("inputfilesize", getFileSize(compressingFileInfo!!.inputFilePath))
            put("outputfilesize", getFileSize(compressingFileInfo!!.outputFilePath))
            put("outputresolution", "")
        }

        // Inserted through the app's own content provider, using its CONTENT_URI.
        contentResolver.insert(CustomContentProvider.CONTENT_URI, args)

        // The scan broadcast lets the media library index the new file; any Throwable from it is
        // ignored, so the next screen still opens.
        try {
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(compressingFileInfo!!.outputFilePath?.let { File(it) })
                )
            )
        } catch (_: Throwable) {
        }
        // The output path and the notification origin go to the player screen, and this activity
        // then finishes.
        val intent = Intent(this, VideoPlayActivity::class.java)
        intent.putExtra("video_path", outputPath)
        intent.putExtra("startedFromNotification", fromNotification)
        startActivity(intent)
        finish()
        binding.multiProgressView.root.visibility = View.GONE
    }

    /**
     * This method will be called once the ffmpeg fails to complete our input
     * command.
     */
    override fun onFailure() {
        // Only stops the process flag and the service; no message or navigation is shown from
        // here.
        setProcessActive(false)
        stopConverterService(compressionService)
        compressionStarted = true
    }

    /**
     * This method will be called once the ffmpeg is cancel my user.
     */
    override fun onStopped() {
        // CleanupTask runs on a new thread so the callback returns at once; an exception while
        // starting that thread is only printed.
        try {
            Thread(CleanupTask).start()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        compressionStarted = true
    }

    /**
     * Makes the progress view visible, turns the process flag on after 100 ms, and sets the bar to
     * the share of the video processed so far. UI changes go through runOnUiThread, so the method
     * can be called from any thread.
     */
    override fun onProgressUpdate(timeInMilliSec: Long) {
        if (compressionService != null && compressionService!!.listener == null) {
            compressionService!!.listener = this
        }
        val progressView = binding.multiProgressView
        if (progressView.root.visibility != View.VISIBLE && progressView.root.visibility != View.VISIBLE) {
            runOnUiThread { progressView.root.visibility = View.VISIBLE }
        }
        // A new 100 ms post is made for every update, so setProcessActive(true) runs once per
        // progress report.
        Handler(Looper.getMainLooper()).postDelayed({ setProcessActive(true) }, 100)
        // For example, 4,500 ms done of 9,000 ms gives 50. A zero duration yields NaN or infinity,
        // which Math.round turns into 0 or Int.MAX_VALUE before the clamp to 0..100.
        val duration = compressingFileInfo!!.duration
        Log.i("Utilities", "getPercentage: $timeInMilliSec and $duration")
        // Percentage of the processed time, kept within 0..100
        val progress: Int = Math.round((timeInMilliSec.toDouble() / duration * 100.0).toFloat()).coerceIn(0, 100)
        runOnUiThread { binding.multiProgressView.progressBar.progress = progress }
    }

    /**
     * Replaces the local job with the one the repository reports and maps its status: SUCCESS
     * finishes, FAILED fails, and ON_PROGRESS with an idle service is either restarted or failed.
     * Any other status is ignored.
     */
    override fun onCompressionStatusChanged(compressingFileInfo: CompressingFileInfo) {
        this.compressingFileInfo = compressingFileInfo
        if (this.compressingFileInfo!!.compressionProcessStatus == CompressionStatus.SUCCESS) {
            onFinished(true)
        } else if (this.compressingFileInfo!!.compressionProcessStatus == CompressionStatus.FAILED) {
            this.compressingFileInfo!!.outputMessage
            onFailure()
        } else if (this.compressingFileInfo!!.compressionProcessStatus == CompressionStatus.ON_PROGRESS) {
            // A restart is allowed only while the retry count is below 3; the first start in
            // onServiceConnected sets it to 1. A null service or a count of 3 or more ends in
            // onFailure.
            if (compressionService != null && !compressionService!!.isProcessing && this.compressingFileInfo!!.processRetryCount < 3) {
                startConverterService()
            } else {
                resources.getString(R.string.compression_fail_msg)
                onFailure()
            }
        }
    }

    /**
     * Acts only while the activity is not finishing and the service is busy. It cancels the job,
     * detaches and clears the FFmpeg statistics, resets ranges, and then either returns to the
     * home screen when opened from a notification or shows a toast before finishing.
     */
    override fun onCancelProcess() {
        if (!isFinishing) {
            if (compressionService!!.isProcessing) {
                setProcessActive(false)
                compressionService!!.cancelCompression()
                // Clearing the statistics callback stops mobile-ffmpeg from reporting progress for
                // the cancelled run.
                Config.enableStatisticsCallback(null)
                Config.resetStatistics()
                resetRanges()
                if (fromNotification) {
                    startActivity(Intent(this, HomeScreenActivity::class.java))
                } else {
                    Toast.makeText(
                        this,
                        "Process cancel",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                finish()
            }
        }
    }

    /**
     * Shows the square banner in the processing view for users without a subscription; subscribers
     * get the slot hidden and its shimmer stopped.
     */
    private fun loadProcessingBanner() {
        if (!MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getBoolean("is_sunscribed", false)) {
            binding.multiProgressView.squareAdLayout.root.visibility = View.VISIBLE
            AdsManager.loadBanner(this, binding.multiProgressView.adContainer,
                binding.multiProgressView.squareAdLayout.root.findViewById<ShimmerFrameLayout>(R.id.shimmer_container_square),
                SetAdData.RECTANGLE_BANNER_ID_1, SetAdData.RECTANGLE_BANNER_ID_2,
                SetAdData.RECTANGLE_BANNER_ID_3,
                SetAdData.SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY, null)
        } else {
            binding.multiProgressView.squareAdLayout.root.findViewById<ShimmerFrameLayout>(R.id.shimmer_container_square)?.stopShimmer()
            binding.multiProgressView.squareAdLayout.root.visibility = View.GONE
        }
    }

    /**
     * Registers this activity on the repository, which is how onCompressionStatusChanged gets its
     * updates.
     */
    private fun bindCompressionService() {
        serviceHelper!!.addListener(this)
    }

}
