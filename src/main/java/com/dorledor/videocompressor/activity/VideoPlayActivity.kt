/*
 * Plays a compressed video inside a screen that also shows size and resolution details, share
 * buttons and ads. There are two VideoViews on the same file: a small one (video_view) and a
 * fullscreen one (videoView_fullscreen) inside fullscreenContainer. The visibility of that
 * container decides which view the progress loop, the back key and the seek bars work on.
 * progressHandler and progressUpdater form a 100 ms polling loop that copies the position into the
 * texts and seek bars. That loop runs until completed becomes true or the callbacks are removed.
 * currentPosition and completed are shared by the click handlers, the seek listeners, the
 * completion listener and the loop, so any new playback path must keep them in step.
 */
package com.dorledor.videocompressor.activity

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.os.SystemClock
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.facebook.shimmer.ShimmerFrameLayout
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adutils.SetAdData

import handlers.ActivityTask
import handlers.ClickHandler

import com.technozer.customadstimer.AdManager

import com.dorledor.videocompressor.Utilities.FileShareHelper

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The activity is its own click listener for the share and play controls, and its own seek
 * listener for videoSeekBar. progressBar gets a separate anonymous listener in onCreate.
 */
class VideoPlayActivity : AppCompatActivity(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private var adContainer: View? = null
    private var compressedResolutionText: TextView? = null
    private var compressedSizeText: TextView? = null
    /**
     * Last known playback position in milliseconds. The seek bars use milliseconds because their
     * max is set to the duration. Back handling uses it to resume the small view where the
     * fullscreen view stopped.
     */
    internal var currentPosition = 0
    private var currentTimeText: TextView? = null
    /**
     * Read from the intent with a default of true, so a caller that omits the extra gets the
     * return-to-home behaviour in onBackPressed.
     */
    var startedFromNotification: Boolean? = true
    /**
     * Main-thread handler that runs progressUpdater. Every restart removes the pending runnable
     * first, so only one polling chain is ever queued.
     */
    internal val progressHandler = Handler()
    internal val progressUpdater = ProgressUpdater()
    /**
     * Time of the last accepted generic share click, on the elapsedRealtime clock, used for a one
     * second debounce.
     */
    private var lastClickTime: Long = 0
    private var originalResolutionText: TextView? = null
    private var originalSizeText: TextView? = null
    private var playPauseButton: ImageView? = null
    private var playOverlayButton: ImageView? = null
    private var shimmerContainer: ShimmerFrameLayout? = null
    private var resultContainer: ConstraintLayout? = null
    private var durationText: TextView? = null
    private var smallClickerView: View? = null
    private var exitFullscreenButton: RelativeLayout? = null
    private var progressBar: SeekBar? = null
    private var videoSeekBar: SeekBar? = null
    private var fullscreenButton: RelativeLayout? = null
    private var fullscreenContainer: RelativeLayout? = null
    private var videoDurationText: TextView? = null
    var nativeAdContainer: LinearLayout? = null
    private var thumbnailView: ImageView? = null
    private var thumbContainer: RelativeLayout? = null
    private var videoPath: String? = null
    private var videoViewContainer: RelativeLayout? = null
    private var progressTicks: Long = 0
    /**
     * Set by CompletionListener to end the polling loop. It is cleared again when playback
     * restarts from a click or from the back key.
     */
    internal var completed = false

    /**
     * Shares the video file with one target app. The intent is pinned to packageName only if the
     * package manager knows that package; otherwise a toast asks the user to install appName.
     */
    private fun shareToApp(
        packageName: String,
        appName: String) {
        val file = File(
            videoPath)
        val intent: Intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        intent.setType("video/*")
        intent.putExtra(
            Intent.EXTRA_TEXT,
            ("Try out this amazing app from playstore http://play.google.com/store/apps/details?id=" + getPackageName()
                    + " ").trimIndent()
        )
        var isPackageInstalled = false
        try {
            // getPackageInfo throws when the package is not installed; the catch leaves
            // isPackageInstalled false so control falls through to the toast.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            isPackageInstalled = true
        } catch (e: Exception) {
        }
        if (isPackageInstalled) {
            intent.setPackage(packageName)
            startActivity(
                Intent.createChooser(
                    intent, "Share via"
                )
            )
            return
        }
        Toast.makeText(
            getApplicationContext(),
            "Please Install $appName",
            Toast.LENGTH_SHORT
        )
            .show()
    }

    // Restarts the periodic position updates
    internal fun restartProgressUpdates() {
        try {
            // Removing first prevents a second chain of 100 ms callbacks from running in parallel
            // with an already pending one.
            progressHandler.removeCallbacks(progressUpdater)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // The first tick comes 100 ms after a start, giving the player time to report a position.
        progressHandler.postDelayed(progressUpdater, 100)
    }

    override fun onBackPressed() {
        // While fullscreen is showing, back only leaves fullscreen and never closes the activity.
        if (fullscreenContainer!!.visibility == View.VISIBLE) {
            findViewById<VideoView>(R.id.videoView_fullscreen)?.pause(false)
            fullscreenContainer!!.visibility = View.GONE
            // After a completion there is nothing to resume, so the small view stays stopped.
            // Otherwise playback moves back to the small view at the position the fullscreen loop
            // last recorded.
            if (!completed) {
                val videoView: VideoView? = findViewById(R.id.video_view)
                videoView?.seekTo(currentPosition.toLong())
                videoView?.visibility = View.VISIBLE
                videoView?.start()
                runOnUiThread(ActivityTask(this, 0))
                restartProgressUpdates()
                completed = false
                return
            }
            return
        }
        // Leaving the screen releases the small player and stops the polling loop before
        // finishing, so no tick touches views afterwards.
        findViewById<VideoView>(R.id.video_view)?.stopPlayback(true)
        progressHandler.removeCallbacks(progressUpdater)
        // Only an explicit false finishes normally. true, the default, clears the task back to
        // HomeScreenActivity so the user does not land on an unrelated screen.
        if (startedFromNotification == false) {
            finish()
        } else {
            val intent: Intent = Intent(this, HomeScreenActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imgFacebook -> {
                shareToApp("com.facebook.katana", "Facebook")
            }
            R.id.imgInstagram -> {
                shareToApp("com.instagram.android", "Instagram")
            }
            R.id.imgShare -> {
                // Taps closer than 1000 ms apart are ignored. For example, a tap at 5400 ms after
                // one at 5000 ms returns early.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return
                lastClickTime = SystemClock.elapsedRealtime()
                FileShareHelper.shareFile(this, videoPath)
            }
            R.id.imgWhatsApp -> {
                shareToApp("com.whatsapp", "WhatsApp")
            }
            R.id.imgmailShare -> {
                // When the file no longer exists the click does nothing. When no app handles
                // message/rfc822 the ActivityNotFoundException becomes a toast.
                val file = File(videoPath)
                if (file.exists()) {
                    val uriForFile: Uri = Uri.fromFile(file)
                    val emailIntent: Intent = Intent(Intent.ACTION_SEND)
                    emailIntent.setType("message/rfc822")
                    emailIntent.putExtra(Intent.EXTRA_STREAM, uriForFile)
                    emailIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        ("Try out this amazing app from playstore http://play.google.com/store/apps/details?id=" + getPackageName() + " ").trimIndent()
                    )
                    try {
                        startActivity(
                            Intent.createChooser(
                                emailIntent, "Share via"
                            )
                        )
                        return
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            this@VideoPlayActivity,
                            "No Email client found",
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                } else {
                    return
                }
            }
            R.id.ivPlayPause, R.id.list_item_video_clicker, R.id.videoView -> {
                val fullscreenVideoView: VideoView? = findViewById(R.id.videoView_fullscreen)
                // This branch always acts on the fullscreen view, and the !! requires that view to
                // exist in the layout. A playing view is paused, its play button is shown again,
                // and polling stops at the current position.
                if (fullscreenVideoView?.isPlaying()!!) {
                    fullscreenVideoView?.pause(false)
                    playPauseButton?.visibility = View.VISIBLE
                    progressHandler.removeCallbacks(progressUpdater)
                    return
                }
                // The fullscreen view is made visible before start, because the progress loop
                // decides which player to read from visibility.
                if (!(fullscreenVideoView != null && fullscreenVideoView.visibility == View.VISIBLE)) {
                    findViewById<VideoView>(R.id.videoView_fullscreen)?.visibility = View.VISIBLE
                }
                fullscreenVideoView?.start()
                // completed is cleared after the restart so the first tick, 100 ms later, sees an
                // active playback and keeps rescheduling.
                runOnUiThread(ActivityTask(this, 1))
                restartProgressUpdates()
                completed = false
            }
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        // Rotation switches views by simulating clicks on the fullscreen buttons. The play toggle
        // is then clicked only when the target view is not playing.
        val orientation = configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // playPauseButton has this activity as its listener, so the simulated click goes
            // through onClick's play branch on the fullscreen view.
            fullscreenButton!!.performClick()
            val videoView: VideoView? = findViewById(R.id.video_view)
            if (videoView != null && !videoView.isPlaying()) {
                playPauseButton!!.performClick()
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullscreenButton!!.performClick()
            val videoViewFullScreen: VideoView? = findViewById(R.id.videoView_fullscreen)
            if (videoViewFullScreen != null && !videoViewFullScreen.isPlaying()) {
                playOverlayButton!!.performClick()
            }
        }
        super.onConfigurationChanged(configuration)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The platform requires requestWindowFeature to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_video_play)
        adContainer = findViewById(R.id.default_banner_ad_container_video_play)
        // With no active connected network the ad container is hidden. onResume, which runs after
        // this, sets it visible again whenever the subscription flag is false.
        val activeNetworkInfo = (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (!(activeNetworkInfo != null && activeNetworkInfo.isConnected())) {
            adContainer!!.visibility = View.GONE
        }
        val builder = StrictMode.VmPolicy.Builder()
        builder.detectFileUriExposure()
        StrictMode.setVmPolicy(builder.build())
        resultContainer = findViewById(R.id.result_container)
        adContainer = findViewById<View>(R.id.default_banner_ad_container_video_play)!!
        shimmerContainer = adContainer!!.findViewById(R.id.shimmer_container_300)
        nativeAdContainer = findViewById(R.id.native_container_share)
        // video_path must be present: it is dereferenced with !! when the path is shown, with the
        // /storage/emulated/0 prefix replaced by PhoneStorage. For example
        // /storage/emulated/0/Movies/a.mp4 is shown as PhoneStorage/Movies/a.mp4.
        videoPath = getIntent().getStringExtra("video_path")
        startedFromNotification = getIntent().getBooleanExtra("startedFromNotification", true)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(1001)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(2001)
        getIntent().getIntExtra("id", 0)
        CompressedFileTypeToken().type
        val inputResolution = getIntent().getStringExtra("inputresolution")
        val inputFileSize = getIntent().getStringExtra("inputfilesize")
        val outputFileSize = getIntent().getStringExtra("outputfilesize")
        val outputResolution = getIntent().getStringExtra("outputresolution")
        originalSizeText = findViewById<View>(R.id.tv_size_original) as TextView
        originalResolutionText = findViewById<View>(R.id.tv_original_resolution) as TextView
        compressedSizeText = findViewById<View>(R.id.tv_size_compressed) as TextView
        compressedResolutionText = findViewById<View>(R.id.tv_compressed_resolution) as TextView
        getIntent().getStringExtra("inputfilepath")
        // The details panel is hidden only when all four extras are null or all four are empty.
        // Mixed input, such as two null and two empty values, reaches the else branch and sets the
        // texts as given.
        if ((inputResolution == null && inputFileSize == null && outputFileSize == null && outputResolution == null) || (inputResolution.equals("", false) && inputFileSize.equals("", false) && outputFileSize.equals("", false) && outputResolution.equals("", false))
        ) {
            resultContainer!!.visibility = View.GONE
        } else {
            originalSizeText!!.setText(inputFileSize)
            compressedSizeText!!.setText(outputFileSize)
            originalResolutionText!!.setText(inputResolution)
            compressedResolutionText!!.setText(outputResolution)
        }
        findViewById<View>(R.id.imgFacebook).setOnClickListener(this)
        findViewById<View>(R.id.imgWhatsApp).setOnClickListener(this)
        findViewById<View>(R.id.imgInstagram).setOnClickListener(this)
        findViewById<View>(R.id.imgShare).setOnClickListener(this)
        findViewById<View>(R.id.imgmailShare).setOnClickListener(this)
        thumbnailView = findViewById(R.id.iv_video_thumb)
        thumbContainer = findViewById(R.id.ry_thumb_container)
        (findViewById<View>(R.id.tv_custompath) as TextView).setText(
            videoPath!!.replace(
                "/storage/emulated/0", "PhoneStorage"
            )
        )
        findViewById<View>(R.id.btn_back_videoplay).setOnClickListener(
            ClickHandler(this, 0)
        )
        videoViewContainer = findViewById(R.id.videoview_container)
        val smallVideoView: VideoView? = findViewById(R.id.video_view)
        // Each ClickHandler receives this activity and a distinct index, 0 to 5 across these
        // views, that selects its action.
        smallVideoView?.setOnClickListener(ClickHandler(this, 1))
        smallClickerView = findViewById(R.id.list_item_video_clicker_small)
        smallClickerView!!.setOnClickListener(
            ClickHandler(this, 2)
        )
        playOverlayButton = findViewById(R.id.iv_play)
        playOverlayButton?.setOnClickListener(
            ClickHandler(this, 3)
        )
        videoDurationText = findViewById(R.id.tv_video_duration)
        progressBar = findViewById(R.id.play_progress_bar)
        // This listener seeks the small player. videoSeekBar's listener, the activity itself,
        // seeks the fullscreen player. Both pause polling while the thumb is dragged.
        progressBar!!.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    progressHandler.removeCallbacks(progressUpdater)
                }

                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
                // Seeking stores the new millisecond position, and polling resumes only if the
                // small player is still playing. A paused player keeps the bar where it was
                // dropped.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    progressHandler.removeCallbacks(progressUpdater)
                    currentPosition = seekBar.progress
                    findViewById<VideoView>(R.id.video_view)?.seekTo(seekBar.progress.toLong())
                    if (findViewById<VideoView>(R.id.video_view)?.isPlaying()!!) {
                        restartProgressUpdates()
                    }
                }
            })
        exitFullscreenButton = findViewById(R.id.iv_exitfullscreen)
        exitFullscreenButton!!.setOnClickListener(
            ClickHandler(this, 4)
        )
        fullscreenContainer = findViewById(R.id.ly_full_video_play)
        fullscreenButton = findViewById(R.id.iv_fullscreen)
        fullscreenButton!!.setOnClickListener(
            ClickHandler(this, 5)
        )
        currentTimeText = findViewById<View>(R.id.tvDuration1) as TextView
        durationText = findViewById<View>(R.id.tvDuration) as TextView
        playPauseButton = findViewById(R.id.ivPlayPause)
        videoSeekBar = findViewById<View>(R.id.sbVideo) as SeekBar

        // Both players load the same path so switching between them needs no reload. Glide draws a
        // thumbnail from the same file.
        if (videoPath != null) {
            findViewById<VideoView>(R.id.videoView_fullscreen)?.setVideoURI(Uri.parse(videoPath))
            findViewById<VideoView>(R.id.video_view)?.setVideoURI(Uri.parse(videoPath))
            Glide.with(applicationContext).load(videoPath).into(thumbnailView!!)
            println("")
        }
        findViewById<View>(R.id.list_item_video_clicker).setOnClickListener(this)
        // The same listener types are attached to both players. Their bodies read only the
        // fullscreen view's duration and position.
        findViewById<VideoView>(R.id.videoView_fullscreen)?.setOnPreparedListener(PreparedListener())
        findViewById<VideoView>(R.id.videoView_fullscreen)?.setOnCompletionListener(
            CompletionListener()
        )
        findViewById<VideoView>(R.id.video_view)?.setOnPreparedListener(
            PreparedListener()
        )
        findViewById<VideoView>(R.id.video_view)?.setOnCompletionListener(
            CompletionListener()
        )
        findViewById<VideoView>(R.id.videoView_fullscreen)?.setOnClickListener(this)
        playPauseButton?.setOnClickListener(this)
        videoSeekBar!!.setOnSeekBarChangeListener(this)
        // The delayed task with index 7 is scheduled only when the isRated flag is false. It is
        // posted on a new Handler, not progressHandler, 5000 ms after creation.
        val sharedPreferences = getSharedPreferences("video_compressor_shared_pref", 0)
        if (sharedPreferences.getBoolean("isRated", false)) return
        Handler().postDelayed(ActivityTask(
            this,
            7
        ), 5000)
    }

    /**
     * The fullscreen player is released and polling stopped before the activity's views go away.
     */
    override fun onDestroy() {
        findViewById<VideoView>(R.id.videoView_fullscreen)?.stopPlayback(
            true
        )
        progressHandler.removeCallbacks(progressUpdater)
        super.onDestroy()
    }

    /**
     * Both players are paused when the activity leaves the foreground, and both play buttons are
     * shown so the user can resume.
     */
    protected override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.videoView_fullscreen)?.pause(
            false
        )
        findViewById<VideoView>(R.id.video_view)?.pause(
            false
        )
        playPauseButton?.setVisibility(View.VISIBLE)
        playOverlayButton?.setVisibility(View.VISIBLE)
    }

    protected override fun onResume() {
        super.onResume()
        // The is_sunscribed flag decides between loading the native ad, with the shimmer
        // placeholder and three ad ids, and hiding the ad area completely.
        if (!MyApplication.getInstance()!!.getSharedPreferences(
                "video_compressor_shared_pref",
                0
            ).getBoolean("is_sunscribed", false)
        ) {
            adContainer?.visibility = View.VISIBLE
            AdManager.loadNativeAd(
                this,
                nativeAdContainer,
                shimmerContainer,
                SetAdData.NATIVE_ID_1,
                SetAdData.NATIVE_ID_2,
                SetAdData.NATIVE_ID_3,
                SetAdData.SHOW_NATIVE_SHARE_ACTIVITY,
                R.layout.top_on_300dp,
                null
            )
            return
        }
        // For subscribed users the placeholder animation is stopped before its container is
        // hidden.
        shimmerContainer?.stopShimmer()
        adContainer?.visibility = View.GONE
    }

    /**
     * Handles the end of playback on either player. The texts show the fullscreen duration, and
     * both players are reloaded from videoPath so the next start plays from the beginning.
     */
    inner class CompletionListener : OnCompletionListener {
        override fun onCompletion() {
            // Setting completed ends the polling loop: ProgressUpdater.run does nothing and does
            // not repost while it is true.
            completed = true
            progressHandler.removeCallbacks(progressUpdater)
            // Both time texts show the full duration, so a 65000 ms video ends as 01:05 / 01:05.
            currentTimeText!!.text =
                formatTime(
                    (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                        R.id.videoView_fullscreen
                    ).duration.toLong() else null)!!
                )
            durationText!!.text =
                formatTime(
                    (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                        R.id.videoView_fullscreen
                    ).duration.toLong() else null)!!
                )
            progressHandler.removeCallbacks(progressUpdater)
            if (videoPath != null) {
                findViewById<VideoView>(R.id.video_view)?.setVideoURI(
                    Uri.parse(
                        videoPath
                    )
                )
                findViewById<VideoView>(R.id.videoView_fullscreen)?.setVideoURI(
                    Uri.parse(
                        videoPath
                    )
                )
            }
            // The thumbnail and both play buttons are shown again, so the finished state looks
            // like the initial one.
            if (thumbContainer!!.visibility != View.VISIBLE) {
                thumbContainer!!.visibility = View.VISIBLE
            }
            playPauseButton?.visibility = View.VISIBLE
            playOverlayButton?.visibility = View.VISIBLE
        }
    }

    // Converts a percentage of the duration into a position in ms, rounded down to whole seconds
    fun computeSeekPosition(progress: Int, duration: Int): Int {
        // Whole seconds are taken before scaling. For example, progress 50 with duration 125500
        // gives 125 s, then 62.5, truncated to 62, returning 62000.
        return (progress / 100.0 * (duration / 1000).toDouble()).toInt() * 1000
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    /**
     * Dragging videoSeekBar pauses polling so that ticks do not move the thumb under the user's
     * finger.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        progressHandler.removeCallbacks(progressUpdater)
    }

    /**
     * Drops on videoSeekBar seek the fullscreen player. Polling restarts only if that player is
     * playing, and the !! requires the view to exist.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        progressHandler.removeCallbacks(progressUpdater)
        currentPosition = seekBar.progress
        this.findViewById<VideoView>(R.id.videoView_fullscreen)?.seekTo(seekBar.progress.toLong())
        if (this.findViewById<VideoView>(R.id.videoView_fullscreen)?.isPlaying()!!) {
            restartProgressUpdates()
        }
    }

    inner class PreparedListener : OnPreparedListener {
        override fun onPrepared() {
            // Seeks to 100 ms rather than 0, which shows a first frame from just inside the start
            // of the video.
            findViewById<VideoView>(R.id.videoView_fullscreen)?.seekTo(100.toLong())
            // videoSeekBar works in milliseconds: its max is the fullscreen duration, matching the
            // positions that the loop and the seek listeners use.
            videoSeekBar!!.max =
                (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                    R.id.videoView_fullscreen
                ).duration.toInt() else null)!!
            computeSeekPosition(
                (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                    R.id.videoView_fullscreen
                ).duration.toInt() else null)!!,
                (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                    R.id.videoView_fullscreen
                ).duration.toInt() else null)!!
            )
            currentTimeText!!.text =
                formatTime(
                    (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                        R.id.videoView_fullscreen
                    ).currentPosition else null)!!
                )
            durationText!!.text =
                formatTime(
                    (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                        R.id.videoView_fullscreen
                    ).duration else null)!!
                )
        }
    }

    // Updates the position texts and seek bars every 100 ms while playback is running
    internal inner class ProgressUpdater : Runnable {
        /**
         * One tick, reposted every 100 ms, reads position and duration from the player that is on
         * screen. It pushes them into both seek bars and the three time texts.
         */
        override fun run() {
            // Once completed is true the tick neither updates nor reposts, so the loop ends until
            // restartProgressUpdates is called again.
            if (!completed) {
                // A visible fullscreen container means the fullscreen player is active; otherwise
                // the small player is read.
                if (fullscreenContainer!!.visibility == View.VISIBLE) {
                    currentPosition =
                        (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                            R.id.videoView_fullscreen
                        ).currentPosition else null)!!.toInt()
                    // Both bars get the current duration as max on every tick, so they track the
                    // active player after a switch.
                    progressBar!!.max =
                        (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                            R.id.videoView_fullscreen
                        ).duration else null)!!.toInt()
                    videoSeekBar!!.max =
                        (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                            R.id.videoView_fullscreen
                        ).duration else null)!!.toInt()
                    progressTicks += 100.toLong()
                    videoDurationText!!.text =
                        formatTime(
                            (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                                R.id.videoView_fullscreen
                            ).currentPosition else null)!!
                        )
                    currentTimeText!!.text =
                        formatTime(
                            (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                                R.id.videoView_fullscreen
                            ).currentPosition else null)!!
                        )
                    durationText!!.text =
                        formatTime(
                            (if (findViewById<VideoView>(R.id.videoView_fullscreen) != null) findViewById<VideoView>(
                                R.id.videoView_fullscreen
                            ).duration else null)!!
                        )
                    // Both bars take the same millisecond position, so either bar shows the active
                    // player's progress.
                    progressBar!!.progress = currentPosition
                    videoSeekBar!!.progress = currentPosition
                    // During fullscreen playback the fullscreen play button is hidden. The
                    // small-view branch hides the overlay button instead.
                    this@VideoPlayActivity.playPauseButton?.visibility = View.INVISIBLE
                    // Rescheduling inside run keeps the chain going. Removing progressUpdater from
                    // progressHandler is the only other way to stop it.
                    progressHandler.postDelayed(this, 100)
                } else {
                    currentPosition =
                        (if (findViewById<VideoView>(R.id.video_view) != null) findViewById<VideoView>(
                            R.id.video_view
                        ).currentPosition else null)!!.toInt()
                    progressBar!!.max =
                        (if (findViewById<VideoView>(R.id.video_view) != null) findViewById<VideoView>(
                            R.id.video_view
                        ).duration else null)!!.toInt()
                    videoSeekBar!!.max =
                        (if (findViewById<VideoView>(R.id.video_view) != null) findViewById<VideoView>(
                            R.id.video_view
                        ).duration else null)!!.toInt()
                    progressTicks += 100.toLong()
                    videoDurationText!!.text =
                        formatTime(
                            (if (findViewById<VideoView>(R.id.video_view) != null) findViewById<VideoView>(
                                R.id.video_view
                            ).currentPosition else null)!!
                        )
                    currentTimeText!!.text =
                        formatTime(
                            (if (findViewById<VideoView>(R.id.video_view) != null) findViewById<VideoView>(
                                R.id.video_view
                            ).currentPosition else null)!!
                        )
                    durationText!!.text =
                        formatTime(
                            (if (findViewById<VideoView>(R.id.video_view) != null) findViewById<VideoView>(
                                R.id.video_view
                            ).duration else null)!!
                        )
                    progressBar!!.progress = currentPosition
                    videoSeekBar!!.progress = currentPosition
                    this@VideoPlayActivity.playOverlayButton?.visibility = View.INVISIBLE
                    progressHandler.postDelayed(this, 100)
                }
            }
        }
    }

    /**
     * Shared by the listeners and the progress loop to render millisecond values as clock text.
     */
    companion object TimeFormatter {
        // Formats milliseconds as mm:ss, or as hh:mm:ss when the hour part is non-zero
        fun formatTime(l: Long): String {
            // Anything below one second renders as 00:00, including negative values.
            if (l < 1000) {
                return String.format("%02d:%02d", *arrayOf<Any>(0, 0))
            }
            // These take the second within the minute and the minute within the hour. For 3725000
            // ms that is 5 s and 2 min.
            val seconds = (l / 1000).toInt() % 60
            val minutes = (l / 60000).toInt() % 60
            // When the hour within a day is zero the output is mm:ss. For example, 65000 ms gives
            // minutes 1 minus 0 and seconds 5, shown as 01:05.
            return if ((l / 3600000).toInt() % 24 == 0) {
                val timeUnit: TimeUnit =
                    TimeUnit.MILLISECONDS
                String.format("%02d:%02d", *arrayOf<Any>(
                        timeUnit.toMinutes(
                            l
                        ) - TimeUnit.HOURS.toMinutes(timeUnit.toHours(l)),
                        seconds
                    )
                )
            } else {
                val timeUnit: TimeUnit =
                    TimeUnit.MILLISECONDS
                // Otherwise the hours come first. For example, 3725000 ms gives 1 h, 62 minus 60 =
                // 2 min and 3725 minus 3720 = 5 s, shown as 01:02:05.
                String.format("%02d:%02d:%02d", *arrayOf<Any>(
                    timeUnit.toHours(l),
                    timeUnit.toMinutes(l) - TimeUnit.HOURS.toMinutes(
                        timeUnit.toHours(
                            l
                        )
                    ),
                    timeUnit.toSeconds(l) - TimeUnit.MINUTES.toSeconds(
                        timeUnit.toMinutes(
                            l
                        )
                    )
                ))
            }
        }
    }
}
