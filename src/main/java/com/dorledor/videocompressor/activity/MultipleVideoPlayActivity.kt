/*
 * Shows the results of a batch video compression: the output files arrive as string lists in the
 * launching intent, a ViewPager pages through them via VideoPagerAdapter, and detail rows show
 * resolutions, sizes and the output path. Share icons act on the file under the pager's current
 * page, using currentItem as an index into outputPaths, and send it to a fixed app package, a
 * general chooser or an email chooser. A ProgressTicker runnable, reposted every 100 ms on the
 * activity's handler, copies playback position into seek bars and time labels; onResume starts it
 * and onPause removes it and pauses every video. Ads are loaded only while the is_sunscribed
 * preference is false.
 */
package com.dorledor.videocompressor.activity

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.os.SystemClock
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.facebook.shimmer.ShimmerFrameLayout
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.FileShareHelper
import com.dorledor.videocompressor.adutils.SetAdData
import com.technozer.customadstimer.AdManager

import common.ButtonClickListener
import common.SeekBarChangeListener
import common.PageChangeListener

import adapters.VideoPagerAdapter

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit


/**
 * Also serves as the click listener for the share icons; the other controls get
 * ButtonClickListener, SeekBarChangeListener and PageChangeListener instances built around this
 * activity.
 */
class MultipleVideoPlayActivity: BaseActivity(), View.OnClickListener {
    var adapter: VideoPagerAdapter? = null
    var customPathView: TextView? = null
    var squareAdContainer: View? = null
    var nativeContainerProcess: LinearLayout? = null
    var nativeContainerMulti: LinearLayout? = null
    /**
     * One path per pager page, in page order; every share action indexes it with the pager's
     * currentItem. onCreate replaces this empty list with the one from the intent.
     */
    var outputPaths: ArrayList<String> = ArrayList()
    /**
     * Detail lists from the intent; onCreate reads only their first entries, each behind a size
     * check, so a short or empty list just leaves its label as laid out.
     */
    var inputResolutions: ArrayList<String> = ArrayList()
    var outputResolutions: ArrayList<String> = ArrayList()
    var inputSizes: ArrayList<String> = ArrayList()
    var outputSizes: ArrayList<String> = ArrayList()
    private var ly_custom: View? = null
    /**
     * Time of the last accepted general share tap, from SystemClock.elapsedRealtime, used for a
     * 1000 ms debounce.
     */
    private var lastClickTime: Long = 0L

    var multiAdContainer: View? = null
    var multiShimmer: ShimmerFrameLayout? = null

    var squareShimmer: ShimmerFrameLayout? = null

    var singleView: View? = null
    var multiController: View? = null
    var multiProgress: View? = null
    var cancelButton: View? = null
    var clearButton: View? = null
    var startButton: View? = null
    /**
     * Grows by 100 on each ticker run that finds the full-screen layout visible; nothing here
     * resets it.
     */
    var elapsedMs: Long = 0
    /**
     * While true, ProgressTicker.run does nothing and does not repost, so the tick chain ends
     * until startProgressUpdates runs again.
     */
    var isPaused = false
    /**
     * Last playback position in milliseconds read by the ticker; it is written to both the page
     * seek bar and sbVideo.
     */
    var currentPosition = 0
    var currentTimeView: TextView? = null
    var totalTimeView: TextView? = null
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * posted ticks run on that thread and may touch views.
     */
    val handler = Handler()
    /**
     * A single instance, so removeCallbacks(progressTask) in startProgressUpdates and onPause
     * cancels exactly the ticks that were posted.
     */
    val progressTask = ProgressTicker()

    /**
     * Dispatches share taps by view id: the five app icons go to shareToApp with a fixed package
     * name and display name, while imgShare and imgmailShare handle the current page's file here.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.imgFacebook -> shareToApp("com.facebook.katana", "Facebook")
            R.id.imgWhatsApp -> shareToApp("com.whatsapp", "WhatsApp")
            R.id.imgInstagram -> shareToApp("com.instagram.android", "Instagram")
            R.id.imgMessenger -> shareToApp("com.facebook.orca", "Messenger")
            R.id.imgTwitter -> shareToApp("com.twitter.android", "Twitter")
            R.id.imgShare -> {
                // Debounce: taps at 5000 and 5600 ms differ by 600, which is below 1000, so the
                // second tap is dropped and only the first shares.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                // Both checks keep currentItem a valid index into outputPaths; when either fails,
                // this branch returns without any message.
                if (outputPaths.size != 0) {
                    if (findViewById<ViewPager>(R.id.videoSlidder).currentItem < outputPaths.size) {
                        val filePath = outputPaths[findViewById<ViewPager>(R.id.videoSlidder).currentItem]
                        FileShareHelper.shareFile(this, filePath)
                    }
                }
            }
            R.id.imgmailShare -> if (outputPaths.size != 0) {
                if (findViewById<ViewPager>(R.id.videoSlidder).currentItem < outputPaths.size) {
                    val fileName = outputPaths[findViewById<ViewPager>(R.id.videoSlidder).currentItem]
                    val file = File(fileName)
                    if (file.exists()) {
                        val uri = Uri.fromFile(file)
                        val emailIntent = Intent(Intent.ACTION_SEND)
                        // The message/rfc822 type offers the chooser to apps that accept email
                        // content; if no activity can handle the intent, ActivityNotFoundException
                        // is caught and a toast is shown instead.
                        emailIntent.type = "message/rfc822"
                        emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
                        try {
                            startActivity(Intent.createChooser(emailIntent, "Share via"))
                        } catch (ex: ActivityNotFoundException) {
                            Toast.makeText(this, "No Email client found", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    // Reached when currentItem is not below outputPaths.size; the outer else
                    // covers an empty list.
                    Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shares the current page's file with one app. getPackageInfo throws when the package is
     * absent, which sets installed to false and shows a toast naming appName; only an installed
     * package gets the intent pinned to it.
     */
    private fun shareToApp(packageName: String, appName: String) {
        if (outputPaths.size != 0) {
            if (findViewById<ViewPager>(R.id.videoSlidder).currentItem < outputPaths.size) {
                val filePath = outputPaths[findViewById<ViewPager>(R.id.videoSlidder).currentItem]
                val file = File(filePath)
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                intent.type = "video/mp4"
                // The text extra is built from this activity's own packageName property, not the
                // packageName parameter naming the target app.
                intent.putExtra(
                    Intent.EXTRA_TEXT, (
                        "Try out this amazing app from playstore http://play.google.com/store/apps/details?id="
                            + this.packageName + " "
                    ).trimIndent()
                )
                var installed: Boolean
                try {
                    packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                    installed = true
                } catch (e: Exception) {
                    installed = false
                }
                if (installed) {
                    intent.setPackage(packageName)
                    // Even after setPackage the intent still goes through a chooser, which then
                    // lists only that package's matching activities.
                    startActivity(Intent.createChooser(intent, "Share via"))
                } else {
                    Toast.makeText(this, "Please Install $appName", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Removing any pending tick before posting a new one 100 ms later means repeated calls, such
     * as each onResume, keep one tick chain instead of stacking several that would each repost
     * themselves.
     */
    fun startProgressUpdates() {
        try {
            handler.removeCallbacks(progressTask)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        handler.postDelayed(progressTask, 100)
    }

    /**
     * Finishes this screen and opens HomeScreenActivity with CLEAR_TOP and NEW_TASK; the base
     * onBackPressed is not called.
     */
    override fun onBackPressed() {
        finish()
        val intent = Intent(this, HomeScreenActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, which the platform enforces by
        // throwing; the window flags are set before the layout for the same reason of ordering.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_multiple_process_screen)
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Dismisses any notification of this app posted under id 2001 when the results screen
        // opens.
        notificationManager.cancel(2001)
        val sharedPreferences =
            MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", 0)

        // The ad configuration is fetched only while is_sunscribed is false; the same preference
        // gates the banner here and the native ad in onResume.
        if (!sharedPreferences.getBoolean("is_sunscribed", false)) {
            SetAdData.getAdDataFromConfig(this, false)
        }
        // Installs an empty VM policy so that file:// URIs can be shared
        val vmPolicy = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(vmPolicy.build())
        vmPolicy.detectFileUriExposure()
        val infoBar = findViewById<RelativeLayout>(R.id.process_control_panel_container)
        infoBar.visibility = View.GONE
        intent.getStringArrayListExtra("inputArraylist") as ArrayList<String>
        // A missing extra gives null, and casting null to the non-null ArrayList<String> throws,
        // so the launching intent must carry all six lists.
        outputPaths = intent.getStringArrayListExtra("outputArraylist") as ArrayList<String>
        inputResolutions =
            intent.getStringArrayListExtra("inputResolutionArraylist") as ArrayList<String>
        outputResolutions =
            intent.getStringArrayListExtra("outputResolutionArraylist") as ArrayList<String>
        inputSizes = intent.getStringArrayListExtra("inputSizeArraylist") as ArrayList<String>
        outputSizes = intent.getStringArrayListExtra("outputSizeArraylist") as ArrayList<String>
        // With no outputs the empty-list message replaces the main scroll view, and the adapter
        // and detail setup below are skipped.
        if (outputPaths.size == 0) {
            findViewById<TextView>(R.id.tv_list_empty_message).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.layout_main).visibility = View.GONE
        }
        getAppComponent()!!.processQueue()
        if (getAppComponent() != null) {
            // The safe call skips reset when processQueue returns null.
            getAppComponent()!!.processQueue()?.reset()
        }
        nativeContainerProcess = findViewById(R.id.native_container_process)
        squareAdContainer = findViewById(R.id.default_banner_ad_container_progress)
        squareShimmer =
            squareAdContainer!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_container_square)
        // The shimmer runs as a placeholder and is passed to AdManager.loadBanner; the else branch
        // stops it and hides the container when no banner is requested.
        squareShimmer!!.startShimmer()
        if (!sharedPreferences.getBoolean("is_sunscribed", false)) {
            AdManager.loadBanner(
                this,
                nativeContainerProcess,
                squareShimmer,
                SetAdData.RECTANGLE_BANNER_ID_1,
                SetAdData.RECTANGLE_BANNER_ID_2,
                SetAdData.RECTANGLE_BANNER_ID_3,
                SetAdData.SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY,
                null
            )

        } else {
            squareShimmer?.stopShimmer()
            squareAdContainer?.visibility = View.GONE
        }
        // This control and those below share the ButtonClickListener type and are told apart only
        // by the integer passed with this activity.
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(ButtonClickListener(this, 0))
        nativeContainerMulti = findViewById(R.id.native_container_multi)

        multiAdContainer = findViewById(R.id.default_banner_ad_container_multi)
        multiShimmer = multiAdContainer!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_container_300)
        multiShimmer!!.startShimmer()

        findViewById<View>(R.id.imgFacebook).setOnClickListener(this)
        findViewById<View>(R.id.imgWhatsApp).setOnClickListener(this)
        findViewById<View>(R.id.imgInstagram).setOnClickListener(this)
        findViewById<View>(R.id.imgShare).setOnClickListener(this)
        findViewById<View>(R.id.imgmailShare).setOnClickListener(this)
        findViewById<View>(R.id.imgMessenger).setOnClickListener(this)
        findViewById<View>(R.id.imgTwitter).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_next).setOnClickListener(
            ButtonClickListener(
                this,
                1
            )
        )
        findViewById<ImageView>(R.id.iv_previous).setOnClickListener(
            ButtonClickListener(
                this,
                2
            )
        )
        findViewById<RelativeLayout>(R.id.iv_exitfullscreen).setOnClickListener(
            ButtonClickListener(
                this,
                3
            )
        )
        findViewById<VideoView>(R.id.videoView).setOnClickListener(
            ButtonClickListener(
                this,
                4
            )
        )
        findViewById<View>(R.id.list_item_video_clicker).setOnClickListener(
            ButtonClickListener(
                this,
                5
            )
        )
        findViewById<ImageView>(R.id.ivPlayPause).setOnClickListener(
            ButtonClickListener(
                this,
                6
            )
        )

        currentTimeView = findViewById(R.id.tvDuration1)
        totalTimeView = findViewById(R.id.tvDuration)

        // Seek bar changes are handled by SeekBarChangeListener, which receives this activity.
        findViewById<SeekBar>(R.id.sbVideo).setOnSeekBarChangeListener(SeekBarChangeListener(this))
        multiController = findViewById(R.id.view_multi_controller)
        multiProgress = findViewById(R.id.view_multi_progress)
        findViewById<View>(R.id.btn_back_progress).visibility = View.GONE
        val recyclerView = findViewById<View>(R.id.ry_lulti_process_item_list) as RecyclerView
        startButton = findViewById(R.id.btn_start)
        clearButton = findViewById(R.id.btn_clear)
        val processProgressBar = findViewById<View>(R.id.progress_bar) as ProgressBar
        val processedCounterTextView = findViewById<View>(R.id.tv_processed_counter) as TextView
        val processPercentageTextView = findViewById<View>(R.id.tv_process_percentage) as TextView
        singleView = findViewById(R.id.view_single)
        findViewById<TextView>(R.id.btn_addtoqueue).setOnClickListener(
            ButtonClickListener(
                this,
                7
            )
        )
        val compressionNameText = findViewById<View>(R.id.tv_compression_name) as TextView
        cancelButton = findViewById(R.id.btn_cancel)
        val okButton = findViewById<Button>(R.id.btn_ok)
        val emptyListView = findViewById<TextView>(R.id.tv_list_empty_message)
        customPathView = findViewById(R.id.tv_custompath)
        if (outputPaths.size != 0) {
            // The adapter gets this activity twice and the same outputPaths list that the share
            // actions index, so page positions and list indices line up.
            adapter = VideoPagerAdapter(this, this, outputPaths)
            // Page 0 is shown first, so previous is hidden; next shows only for more than one
            // output, e.g. two outputs show it and one hides it.
            findViewById<ImageView>(R.id.iv_previous).visibility = View.GONE
            if (outputPaths.size != 1) {
                findViewById<ImageView>(R.id.iv_next).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_next).visibility = View.GONE
            }
            findViewById<ViewPager>(R.id.videoSlidder).adapter = adapter
            // Detail rows start from entry 0 of each list, matching the first page; page changes
            // are left to PageChangeListener.
            if (inputResolutions.size > 0) {
                findViewById<TextView>(R.id.tv_original_resolution).text = inputResolutions[0]
            }
            if (outputResolutions.size > 0) {
                findViewById<TextView>(R.id.tv_compressed_resolution).text = outputResolutions[0]
            }
            if (inputSizes.size > 0) {
                findViewById<TextView>(R.id.tv_size_original).text = inputSizes[0]
            }
            if (outputPaths.size > 0) {
                // Shortens the shown path, e.g. /storage/emulated/0/Movies/a.mp4 is displayed as
                // PhoneStorage/Movies/a.mp4; the stored path is unchanged.
                customPathView!!.text =
                    outputPaths[0].replace("/storage/emulated/0", "PhoneStorage")
            }
            if (outputSizes.size > 0) {
                findViewById<TextView>(R.id.tv_size_compressed).text = outputSizes[0]
            }
            findViewById<ViewPager>(R.id.videoSlidder).addOnPageChangeListener(PageChangeListener(this))
        }
    }

    /**
     * Stops the ticker first so no tick runs against paused players, then pauses the full-screen
     * player and shows its play button.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(progressTask)
        findViewById<VideoView>(R.id.videoView).pause(false)
        val ivPlayPause = findViewById<ImageView>(R.id.ivPlayPause)
        ivPlayPause?.visibility = View.VISIBLE
        try {
            // Walks the pager's attached child pages, pausing any that play and showing each
            // page's play icon; an exception from any page is caught and printed so onPause still
            // completes.
            for (i in 0 until findViewById<ViewPager>(R.id.videoSlidder)
                .childCount) {
                val page =
                    findViewById<ViewPager>(R.id.videoSlidder).getChildAt(i)
                if (page != null) {
                    val videoView = page.findViewById<VideoView>(R.id.video_view)
                    if (videoView.isPlaying()) {
                        videoView.pause(false)
                    }
                    page.findViewById<View>(R.id.iv_play).visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restarts the tick chain that onPause removed, then reloads the native ad on every resume
     * while is_sunscribed is false.
     */
    override fun onResume() {
        super.onResume()
        startProgressUpdates()
        val sharedPreferences =
            MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", 0)
        if (!sharedPreferences.getBoolean("is_sunscribed", false)) {
            multiAdContainer?.visibility = View.VISIBLE
            AdManager.loadNativeAd(
                this,
                nativeContainerMulti,
                multiShimmer,
                SetAdData.NATIVE_ID_1,
                SetAdData.NATIVE_ID_2,
                SetAdData.NATIVE_ID_3,
                SetAdData.SHOW_NATIVE_PROCESSING_ACTIVITY,
                R.layout.top_on_300dp,
                null
            )
        } else {
            multiShimmer!!.stopShimmer()
            multiAdContainer?.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    fun setLy_custom(ly_custom: View?) {
        this.ly_custom = ly_custom
    }

    /**
     * Runs every 100 ms while it keeps reposting itself. It reads from the full-screen videoView
     * when ly_full_video_play is visible, otherwise from the inline player of the current pager
     * page, and writes the position to that page's label and seek bar and to sbVideo with its two
     * time labels.
     */
    inner class ProgressTicker : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            if (!isPaused) {
                val controllerView =
                    findViewById<View>(R.id.ly_full_video_play)
                // Full-screen mode reposts on every run, even when the current page view is not
                // found.
                if (controllerView.visibility == View.VISIBLE) {
                    currentPosition = findViewById<VideoView>(R.id.videoView).currentPosition.toInt()
                    elapsedMs += 100

                    // Pages are looked up by a tag equal to their position, so page views must be
                    // tagged with their Integer index; an untagged page yields null and only its
                    // own label and bar are skipped.
                    val currentPagerItem = findViewById<ViewPager>(R.id.videoSlidder)!!.findViewWithTag<View>(
                        findViewById<ViewPager>(R.id.videoSlidder).currentItem
                    )
                    if (currentPagerItem != null) {
                        val durationTextView = currentPagerItem.findViewById<TextView>(R.id.tv_video_duration)
                        val playProgressBar = currentPagerItem.findViewById<SeekBar>(R.id.play_progress_bar)
                        durationTextView.text = durationFormatter.formatTime(findViewById<VideoView>(R.id.videoView).currentPosition.toLong())
                        playProgressBar.progress = currentPosition
                    }
                    // The seek bar maximum is refreshed on each tick from the player's duration,
                    // so it follows a newly loaded video.
                    findViewById<SeekBar>(R.id.sbVideo).max =
                        findViewById<VideoView>(R.id.videoView).duration.toInt()
                    currentTimeView!!.text =
                        durationFormatter.formatTime(findViewById<VideoView>(R.id.videoView).currentPosition.toLong())
                    totalTimeView!!.text =
                        durationFormatter.formatTime(findViewById<VideoView>(R.id.videoView).duration.toLong())
                    findViewById<SeekBar>(R.id.sbVideo).progress = currentPosition
                    handler.postDelayed(this, 100)
                } else {
                    // Inline mode reposts only while the current page exists and its
                    // videoview_container is visible; hiding that container or losing the page
                    // ends the chain.
                    val currentPagerItem =
                        findViewById<ViewPager>(R.id.videoSlidder).findViewWithTag<View>(findViewById<ViewPager>(R.id.videoSlidder).currentItem)
                    if (currentPagerItem != null) {
                        val videoPlayContainer = currentPagerItem.findViewById<View>(R.id.videoview_container)
                        val videoView = currentPagerItem.findViewById<VideoView>(R.id.video_view)
                        val durationTextView = currentPagerItem.findViewById<TextView>(R.id.tv_video_duration)

                        var playProgressBar = currentPagerItem.findViewById<SeekBar>(R.id.play_progress_bar)
                        // Continue updating the progress bar
                        if (videoPlayContainer.getVisibility() == View.VISIBLE) {
                            currentPosition = videoView.currentPosition.toInt()
                            findViewById<SeekBar>(R.id.sbVideo).max = videoView.duration.toInt()
                            durationTextView.text = durationFormatter.formatTime(videoView.currentPosition.toLong())
                            currentTimeView!!.text =
                                durationFormatter.formatTime(videoView.currentPosition.toLong())
                            totalTimeView!!.text = durationFormatter.formatTime(videoView.duration.toLong())
                            playProgressBar.progress = currentPosition
                            findViewById<SeekBar>(R.id.sbVideo).progress = currentPosition
                            handler.postDelayed(this, 100)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * One formatter shared by every ticker run and the whole class.
         */
        val durationFormatter = DurationFormatter()
    }

    class DurationFormatter {
        @SuppressLint("DefaultLocale")
        fun formatTime(milliseconds: Long): String {
            return if (milliseconds < 1000) {
                String.format("%02d:%02d", 0, 0)
            } else {
                // These fields only choose the format and supply seconds for mm:ss; the printed
                // minutes and the hh:mm:ss fields come from TimeUnit conversions.
                val seconds = (milliseconds / 1000).toInt() % 60
                val minutes = (milliseconds / (1000 * 60)).toInt() % 60
                val hours = (milliseconds / (1000 * 60 * 60)).toInt() % 24

                if (hours == 0) String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(
                            milliseconds
                        )
                    ), seconds
                ) else String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(milliseconds),
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(
                            milliseconds
                        )
                    ),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(milliseconds)
                    )
                )
            }
        }
    }

}
