/*
 * Shows a finished audio file: its name, size, storage path and a thumbnail loaded from a separate
 * input path, with a play/pause button, a seek bar and buttons that pass the file to share
 * targets. Playback goes through the synchronized startPlayback and pausePlayback, which share the
 * playing flag and mediaPlayer, so the play button toggles between them. onCreate reads the intent
 * extras, wires the views and starts two helper threads that are handed this activity; onPause
 * pauses playback and onDestroy releases the player. A stored subscription flag decides whether ad
 * data is fetched in onCreate and whether a native ad loads in onResume.
 */
package com.dorledor.videocompressor.activity

import android.app.AlertDialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.technozer.customadstimer.AdManager
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.FileShareHelper
import com.dorledor.videocompressor.adutils.SetAdData
import java.io.File
import java.util.concurrent.TimeUnit

class AudioPlayActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Read from the "startedFromNotification" extra; when true, back navigation opens the home
     * screen instead of returning to the previous activity.
     */
    var startedFromNotification: Boolean? = null
    var audioPath: String? = null
    var audioFile: File? = null
    var seekHandler: Handler? = null
    var progressHandler: Handler? = null
    var progressRunnable: Runnable? = null
    var mediaPlayer: MediaPlayer? = null
    /**
     * Tracks whether playback is running; startPlayback and pausePlayback set it, and
     * updatePlayButton picks the icon from it.
     */
    var playing = false
    var initialized = false
    var bannerAdContainer: View? = null
    var shimmerContainer: ShimmerFrameLayout? = null
    /**
     * Caches views looked up in onResume, keyed by view id, so the native ad container is searched
     * for only once.
     */
    var nativeAdViews = mutableMapOf<Int, View>()
    var fileSizeView: TextView? = null
    var fileNameView: TextView? = null
    var durationView: TextView? = null
    var progressDialog: ProgressDialog? = null
    var seekBar: SeekBar? = null
    var photoView: ImageView? = null
    var playButton: ImageView? = null
    /**
     * Elapsed-realtime timestamp of the last accepted share tap, used to drop repeated taps that
     * come within one second.
     */
    var lastShareClickTime: Long = 0


    companion object {

        const val START_POSITION = 0

        /** Formats a duration in milliseconds as mm:ss, or hh:mm:ss when it spans hours. */
        @JvmStatic
        fun formatDuration(duration: Long): String {
            // Anything under one second shows as "00:00".
            if (duration < 1000L) {
                return String.format("%02d:%02d", 0, 0)
            }

            val totalSeconds = (duration / 1000L).toInt()
            val secs = totalSeconds % 60
            // Minutes and hours come straight from the milliseconds, so they wrap at 60 and 24
            // independently of secs.
            val mins = (duration / 60000L).toInt() % 60
            val hours = (duration / 3600000L).toInt() % 24

            // Example: 125000 ms gives hours 0 and "02:05"; 3725000 ms gives hours 1, and the
            // second branch prints 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds as
            // "01:02:05".
            return if (hours == 0) {
                String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(duration) -
                            TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(duration)
                            ),
                    secs
                )
            } else {
                String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(duration),
                    TimeUnit.MILLISECONDS.toMinutes(duration) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                    TimeUnit.MILLISECONDS.toSeconds(duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
                )
            }
        }
    }

    val playClickListener: View.OnClickListener = PlayClickListener()

    /**
     * Shows the pause icon while playing and the play icon otherwise, so it must run after every
     * change to playing.
     */
    fun updatePlayButton() {
        playButton?.setImageResource(
            if (playing) R.drawable.ic_pause else R.drawable.ic_play_vector
        )
    }

    @Suppress("Deprecation")
    @Synchronized
    fun pausePlayback() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
        }
        // Cleared even when there is no player, so the button resets to the play icon in every
        // case.
        playing = false
        updatePlayButton()
    }

    @Suppress("Deprecation")
    @Synchronized
    fun startPlayback(startPosition: Long) {
        // Acts as a toggle: when playback is already running, a call pauses it and returns, so the
        // play button both starts and pauses.
        if (playing) {
            pausePlayback()
            return
        }
        // With no player yet, or with the -1 value that onCreate passes, the call does nothing;
        // apart from that check the position is not used, and playback resumes wherever the player
        // stands.
        if (mediaPlayer == null) return
        if (startPosition == -1L) return

        try {
            // The listeners are set again on each start, before start() is called.
            mediaPlayer?.setOnPreparedListener(PreparedListeners.INSTANCE)
            mediaPlayer?.setOnCompletionListener(PlaybackCompletionListener(this))
            // The flag is raised before start(); if start() throws, the catch shows the error
            // dialog without clearing the flag.
            playing = true
            mediaPlayer!!.start()
            progressHandler = Handler()
            progressRunnable = ProgressUpdater(this)
            // The progress updater first runs on the UI thread right away; the seek bar listener
            // later reposts the same runnable.
            runOnUiThread(progressRunnable!!)
            updatePlayButton()
        } catch (e: Exception) {
            showPlaybackError(e, R.string.play_error)
        }
    }

    /**
     * Stops pending progress updates, marks the result as cancelled and shows a dialog that cannot
     * be dismissed except through OK, which ErrorDialogOkListener handles.
     */
    fun showPlaybackError(e: Exception, messageResourceId: Int) {
        val snippet = resources.getText(messageResourceId)
        val title = resources.getText(R.string.alert_title_failure)


        progressRunnable?.let { progressHandler?.removeCallbacks(it) }

        setResult(RESULT_CANCELED, Intent())

        val okClickListener = ErrorDialogOkListener(this)
        AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog)
            .setTitle(title)
            .setMessage(snippet)
            .setPositiveButton(R.string.ok, okClickListener)
            .setCancelable(false)
            .show()

    }

    override fun onBackPressed() {
        // Pauses the player and stops progress updates before leaving, so playback does not
        // continue behind the next screen.
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
            progressRunnable?.let { progressHandler?.removeCallbacks(it) }
        }

        if (startedFromNotification == true) {
            // Started from a notification, this activity may have no screen behind it, so the home
            // screen is opened with CLEAR_TOP and NEW_TASK and the "is_from_splash" extra, and
            // this activity finishes.
            val gotoSplash = Intent(this@AudioPlayActivity, HomeScreenActivity::class.java)
            gotoSplash.putExtra("is_from_splash", true)
            gotoSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            gotoSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(gotoSplash)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View) {

        when (view.id) {

            R.id.btn_share -> {
                // Uses elapsedRealtime, which is monotonic, so a clock change cannot block or
                // allow a tap; taps within 1000 ms of the last accepted one are ignored.
                if (SystemClock.elapsedRealtime() - lastShareClickTime < 1000L) return
                lastShareClickTime = SystemClock.elapsedRealtime()

                FileShareHelper.shareFile(this, audioPath)
            }

            R.id.btn_gmail -> {

                val f = File(audioPath!!)
                if (f.exists()) {
                    val uri = Uri.fromFile(f)
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.type = "message/rfc822"
                    emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    try {
                        startActivity(
                            Intent.createChooser(
                                emailIntent, "Share via"
                            )
                        )
                    } catch (ex: ActivityNotFoundException) {
                        Toast.makeText(
                            this, "No Email client found", Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            R.id.btn_whatsapp -> {
                val f = File(audioPath!!)
                val whatsappIntent = Intent(Intent.ACTION_SEND)
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f))
                whatsappIntent.type = "audio/*"
                whatsappIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    ("Try out this amazing app from playstore http://play.google.com/store/apps/details?id=" + packageName + " ").trim()
                )

                // getPackageInfo throws when the package is not installed, and the catch turns
                // that into false.
                var isWhatsappInstalled: Boolean
                isWhatsappInstalled = try {
                    packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                    true
                } catch (e: Exception) {
                    false
                }

                if (isWhatsappInstalled) {
                    // Limiting the intent to that package means the chooser only offers that app's
                    // targets.
                    whatsappIntent.setPackage("com.whatsapp")
                    startActivity(Intent.createChooser(whatsappIntent, "Share via"))
                } else {
                    Toast.makeText(
                        applicationContext,
                        "Please Install Whatsapp",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_audio_play)
        val policyBuilder = StrictMode.VmPolicy.Builder()
        policyBuilder.detectFileUriExposure()
        StrictMode.setVmPolicy(policyBuilder.build())

        durationView = findViewById(R.id.tv_audio_duration)

        audioPath = intent.getStringExtra("audio_path")
        startedFromNotification = intent.getBooleanExtra("startedFromNotification", false)

        val isSubscribed = MyApplication.getInstance()!!
            .getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
            .getBoolean("is_sunscribed", false)

        // Ad configuration is fetched only for users without the stored subscription flag.
        if (!isSubscribed) {
            SetAdData.getAdDataFromConfig(this, false)
        }

        val manager =
            applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Removes any shown notification posted under id 1001.
        manager.cancel(1001)

        val inputFilePath = intent.getStringExtra("inputfilepath")

        val homeButton = findViewById<View>(R.id.btn_home)
        homeButton.setOnClickListener(HomeClickListener(this))


        seekHandler = Handler()
        playButton = findViewById(R.id.iv_audio_play)
        playButton?.setOnClickListener(this.playClickListener)
        seekBar = findViewById(R.id.seek_audio_play)
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            @Suppress("Deprecation")
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeks to the bar's progress as a millisecond position; while playing, the
                // progress runnable is removed and posted again after 100 ms so updates pick up
                // from the new position.
                mediaPlayer!!.seekTo(seekBar.progress)
                if (mediaPlayer!!.isPlaying) {
                    try {
                        if (seekHandler != null) {
                            seekHandler!!.removeCallbacks(progressRunnable!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (seekHandler != null) {
                        seekHandler!!.postDelayed(progressRunnable!!, 100)
                    }
                }
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }
        })

        fileNameView = findViewById(R.id.tv_file_name)
        if (fileNameView != null) {
            // File name without its directory and extension
            val lastName: String = try {
                // Example: "/storage/emulated/0/Music/song.mp3" gives "song". A null path, or a
                // dot only in a directory name that makes end fall before start, throws inside
                // substring, and the catch uses an empty string.
                val nameStart = audioPath!!.lastIndexOf('/') + 1
                val dotIndex = audioPath!!.lastIndexOf('.')
                val start = if (nameStart > 0) nameStart else 0
                val end = if (dotIndex > 0) dotIndex else audioPath!!.length
                audioPath!!.substring(start, end)
            } catch (e: Exception) {
                ""
            }

            fileNameView?.text = lastName
        }

        val convertedDimension = run {
            // A null or empty path gives a length of 0, which is formatted as the size.
            val fileLength = if (audioPath != null && audioPath!!.isNotEmpty()) File(audioPath!!).length() else 0L
            FileShareHelper.formatSize(fileLength)
        }

        // Here mediaPlayer is still null and -1 is passed, so this call returns without starting
        // anything.
        startPlayback(-1L)

        val fileSong = File(audioPath!!)
        audioFile = fileSong

        val songName = StringBuilder().append("file song++")
            .append(audioFile?.absolutePath).toString()
        println(songName)
        System.currentTimeMillis()
        initialized = true
        setTitle(title)
        System.currentTimeMillis()
        initialized = true
        progressDialog = ProgressDialog(this, R.style.ProgressBar)
        progressDialog?.setMessage(resources.getString(R.string.progress_dialog_loading))
        progressDialog?.setCancelable(true)
        // Cancelling the loading dialog is handled by ProgressCancelListener.
        progressDialog?.setOnCancelListener(ProgressCancelListener(this))

        // Showing a dialog for an activity that is already finishing would fail, so it is skipped
        // in that case.
        if (!isFinishing) progressDialog?.show()

        // Both helper threads get this activity and run next to the UI thread, so anything they
        // touch on it may be reached from two threads.
        val audioInfoThread = AudioInfoThread(this)
        audioInfoThread.start()

        val audioCleanupThread = AudioCleanupThread(this)
        audioCleanupThread.start()

        fileSizeView = findViewById(R.id.tv_file_size)
        photoView = findViewById(R.id.image_photo)

        // The thumbnail comes from the "inputfilepath" extra, not from the audio path.
        Glide.with(this).load(inputFilePath).into(photoView!!)

        if (fileSizeView != null) {
            fileSizeView?.text = convertedDimension
        }

        val filepath = findViewById<View>(R.id.tv_filepath) as TextView
        // Only the display text is shortened; audioPath itself keeps the full path for sharing.
        filepath.text = audioPath!!.replace("/storage/emulated/0", "PhoneStorage")

        val shareButton = findViewById<View>(R.id.btn_share)
        shareButton.setOnClickListener(this)

        val gmailButton = findViewById<View>(R.id.btn_gmail)
        gmailButton.setOnClickListener(this)

        val whatsappButton = findViewById<View>(R.id.btn_whatsapp)
        whatsappButton.setOnClickListener(this)

        val backButton = findViewById<View>(R.id.btn_back)
        backButton.setOnClickListener(BackClickListener(this))

        shimmerContainer = findViewById(R.id.shimmer_container_300)
        bannerAdContainer = findViewById(R.id.default_banner_ad_container_audio_play)

    }

    override fun onDestroy() {
        // The player is stopped if needed, released and set to null, so later calls to
        // startPlayback or pausePlayback find no player and skip it.
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
        }
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here keeps audio from playing while the activity is hidden and resets the button
        // icon.
        pausePlayback()
    }

    override fun onResume() {
        super.onResume()

        val context = MyApplication.getInstance()!!
        val sharedPreferences = context
            .getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)


        // The subscription flag is read again on each resume, so a change made elsewhere takes
        // effect when the user returns.
        if (!sharedPreferences.getBoolean("is_sunscribed", false)) {
            // Cached lookup of the native ad container
            var nativeContainer = nativeAdViews[R.id.native_container_audio_play]
            // On the first resume the container is looked up and cached; if the layout lacks it,
            // null is passed on to the ad loader.
            if (nativeContainer == null) {
                nativeContainer = delegate.findViewById(R.id.native_container_audio_play)
                if (nativeContainer != null) {
                    nativeAdViews[R.id.native_container_audio_play] = nativeContainer
                }
            }

            AdManager.loadNativeAd(
                this,
                nativeContainer as LinearLayout?,
                shimmerContainer,
                SetAdData.NATIVE_ID_1,
                SetAdData.NATIVE_ID_2,
                SetAdData.NATIVE_ID_3,
                SetAdData.SHOW_NATIVE_AUDIO_PLAY_ACTIVITY,
                R.layout.top_on_300dp,
                null
            )
        } else {
            // Subscribed users get no ads: the shimmer placeholder stops and the banner container
            // is hidden.
            shimmerContainer?.stopShimmer()
            bannerAdContainer?.visibility = View.GONE
        }

    }

    /**
     * Forwards play-button taps to startPlayback, which pauses when already playing.
     */
    inner class PlayClickListener : View.OnClickListener {
        override fun onClick(sender: View) {
            startPlayback(0L)
        }
    }
}
