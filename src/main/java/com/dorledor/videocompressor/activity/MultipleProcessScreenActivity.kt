/*
 * Runs the batch video compression screen: it shows the picked videos in a pager, tracks a running
 * batch, then shows the results with share actions. In onStart it binds to
 * VideocompressingService, and through the ProcessListener callbacks it receives queue progress,
 * per-file completion and the end of the batch (cancelAll). Progress text is read from the shared
 * process queue taken from the app component. A ProgressUpdater posted every 100 ms copies
 * playback position from the full-screen player or the current page's player into seek bars and
 * time labels. Views are looked up through findCachedView, and a shared-preferences flag records
 * whether a batch is active.
 */
package com.dorledor.videocompressor.activity

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.ContentUris
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.StrictMode
import android.os.SystemClock
import android.provider.BaseColumns
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.arthenica.mobileffmpeg.Config
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.facebook.shimmer.ShimmerFrameLayout
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.CacheCleanupTask
import com.dorledor.videocompressor.Utilities.CleanupTask
import com.dorledor.videocompressor.Utilities.FileShareHelper
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.listeners.MediaListListeners
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.MultiProcess
import com.dorledor.videocompressor.services.FFmpegService
import com.dorledor.videocompressor.myenum.ButtonEvent
import com.dorledor.videocompressor.services.VideocompressingService
import com.dorledor.videocompressor.utils.FileRetriever
import com.technozer.customadstimer.AdManager

import runnables.ActivityIntRunnable
import runnables.ActivityMessageRunnable

import ui.MediaPageChangeListener
import ui.ProcessScreenTask
import ui.QueueActionClickListener
import ui.ResultPageChangeListener
import ui.ScreenClickListener
import ui.VideoSeekBarListener

import adapters.MediaPagerAdapter
import adapters.ResultPagerAdapter

import queue.ActionBarItem

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class MultipleProcessScreenActivity : BaseActivity(), VideocompressingService.ProcessListener,
    ServiceConnection, MediaListListeners.MediaListListener, View.OnClickListener {
    /**
     * Memo of views keyed by resource id, filled only by findCachedView; entries are never
     * removed, so each cached view stays referenced for the activity's whole life.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Read from the FROM_NOTIFICATION_KEY extra in onCreate; when true the first list refresh is
     * skipped, and the value is passed on to HomeScreenActivity when the screen is left.
     */
    var fromNotification = false
    var nativeContainerProcess: LinearLayout? = null
    private var isServiceBound = false
    /**
     * Set in onPause and cleared in onStart; cancelAll cancels notification 2001 only while this
     * is false.
     */
    private var isPaused = false
    /**
     * Set just before unbindService in onDestroy, so the binding is released at most once.
     */
    private var isServiceUnbound = false
    /**
     * Filled in onServiceConnected from the local binder; null until the connection arrives.
     */
    var compressingService: VideocompressingService? = null
    /**
     * Shared process queue from the app component; its count, processes, currentIndex, compressing
     * and completed values drive the progress text and back handling.
     */
    private var queueAdapter: ActionBarItem? = null

    private var compressionHolder: FileRetriever? = null
    private var uiHandler: Handler? = null
    private var isCompressing = true
    /**
     * Nullable flag compared with == true in onDestroy, so a null value counts as false and skips
     * unbinding.
     */
    private var shouldUnbind: Boolean? = true

    private val notificationTag = "NotificationTag"

    var nativeContainerMulti: LinearLayout? = null
    var selectedView: View? = null
    var multiControllerView: View? = null
    var itemListView: RecyclerView? = null
    var multiProgressView: View? = null
    var cancelButton: View? = null
    var clearButton: View? = null
    var emptyMessageView: TextView? = null
    private var processedCounterView: TextView? = null
    private var processPercentageView: TextView? = null
    private var progressBar: ProgressBar? = null
    var startButton: View? = null
    lateinit var multiProcessAdapter: ResultPagerAdapter
    var customPathView: TextView? = null
    var lastClickTime: Long = 0
    var multiBannerContainer: View? = null
    var multiShimmerLayout: ShimmerFrameLayout? = null
    var progressBannerContainer: View? = null
    var progressShimmerLayout: ShimmerFrameLayout? = null
    /**
     * While false, onDestroy clears the service listener before unbinding, so later service
     * callbacks no longer reach this activity.
     */
    private var keepServiceAlive = false

    /**
     * Snapshot of the queue's processes, taken by refreshMultiProcessList; the result pager
     * position indexes into it for sharing and result details.
     */
    private var multiProcessList: ArrayList<MultiProcess>? = ArrayList()
    var compressionNameView: TextView? = null
    /**
     * While true, ProgressUpdater does nothing and does not repost itself, so updates stop until
     * scheduleProgressUpdate is called again.
     */
    private var isSeeking = false
    /**
     * Last playback position in milliseconds; exitFullscreenVideo resumes the page video from it.
     */
    private var savedPosition = 0


    /**
     * Callback from the media retriever that onCreate starts; it only acts when the screen was not
     * opened to start a batch. The arrows get listener codes 8 and 9 here, replacing codes 1 and 2
     * set in onCreate.
     */
    override fun onMediaFilesRetrieved(mediaFiles: ArrayList<MediaFile>) {
        if (!intent.getBooleanExtra("START_MULTI_PROCESS", false)) {
            val mediaPagerAdapter = MediaPagerAdapter(this, mediaFiles)
            val container = findCachedView(R.id.videoSlidder) as ViewPager
            container.adapter = mediaPagerAdapter
            (findCachedView(R.id.iv_next) as ImageView).setOnClickListener(ScreenClickListener(this, 8))
            // A single file leaves nothing to page to, so both arrows are hidden.
            if (mediaFiles.size == 1) {
                (findCachedView(R.id.iv_next) as ImageView).visibility =
                    View.GONE
                (findCachedView(R.id.iv_previous) as ImageView).visibility =
                    View.GONE
            }
            (findCachedView(R.id.iv_previous) as ImageView).setOnClickListener(
                ScreenClickListener(
                    this,
                    9
                )
            )

            container.addOnPageChangeListener(MediaPageChangeListener(this, mediaFiles))
        }
    }

    /**
     * With an empty queue the list and the controller are hidden, and the old snapshot is left as
     * it was; otherwise the queue's processes become the new snapshot.
     */
    fun refreshMultiProcessList() {
        if (queueAdapter!!.count() == 0 || queueAdapter!!.processes()!!.size == 0) {
            itemListView!!.visibility = View.GONE
            hideMultiController()
        } else multiProcessList = queueAdapter!!.processes() as ArrayList<MultiProcess>
    }

    /**
     * More than one process gives a 1-based "index/count", e.g. currentIndex 2 of 5 gives "3/5"; a
     * single process gives its own percentage, e.g. 42 gives "42%". Locale.US keeps the digits
     * ASCII.
     */
    fun formatProgressText(): String {
        var text: String
        if (queueAdapter!!.count() > 1) {
            text = String.format(
                Locale.US,
                "%d/%d",
                queueAdapter!!.currentIndex + 1,
                queueAdapter!!.count()
            )
        } else {
            text = String.format(
                Locale.US, "%d%%", queueAdapter!!.processes()!![queueAdapter!!.currentIndex].compressingFileInfo!!
                    .compressionProcessPercentrage1
            )
        }
        return text
    }

    /**
     * Self-repeating tick. It reposts itself after 100 ms only when the current page view is
     * found, and in page mode only when that page's video container is visible, so the chain ends
     * by itself once no video is showing.
     */
    private inner class ProgressUpdater : Runnable {
        override fun run() {
            if (!isSeeking) {
                // The full-screen layout being visible means the shared full-screen VideoView is
                // the source of the position.
                if ((findCachedView(
                        R.id.ly_full_video_play
                    ))!!.visibility == View.VISIBLE
                ) {
                    //full screen mode
                    savedPosition =
                        (findCachedView(R.id.videoView) as VideoView).currentPosition
                            .toInt()
                    // Grows by 100 on each full-screen tick.
                    elapsedTicks += 100

                    val vc = findCachedView(
                        R.id.videoSlidder
                    ) as ViewGroup
                    val vp = findCachedView(
                        R.id.videoSlidder
                    ) as ViewPager
                    // Pages are tagged with their position, so looking up the tag equal to
                    // currentItem finds the visible page; it is null if that page is not attached
                    // yet.
                    val activeView = vc.findViewWithTag<View>(vp.currentItem)
                    if (activeView != null) {
                        val durationView =
                            activeView.findViewById<TextView>(R.id.tv_video_duration)
                        val seekBar = activeView.findViewById<SeekBar>(
                            R.id.play_progress_bar
                        )

                        durationView.text =
                            formatDuration((findCachedView(R.id.videoView) as VideoView).currentPosition.toLong())
                        seekBar.progress = savedPosition
                        // The repost sits inside the page check, so if the page is missing the
                        // full-screen controls below are updated once more and the chain then
                        // stops.
                        progressHandler.postDelayed(this, 100)
                    }

                    val videoSeekBar =
                        findCachedView(R.id.sbVideo) as SeekBar
                    // The maximum is set to the duration in milliseconds on every tick, so a
                    // progress equal to the position maps straight onto the bar.
                    videoSeekBar.max =
                        (findCachedView(R.id.videoView) as VideoView).duration.toInt()
                    currentTimeView!!.text =
                        formatDuration((findCachedView(R.id.videoView) as VideoView).currentPosition.toLong())
                    totalTimeView!!.text =
                        formatDuration((findCachedView(R.id.videoView) as VideoView).duration.toLong())
                    videoSeekBar.progress = savedPosition
                    // Once full-screen playback is no longer playing (ended or paused), the exit
                    // control is clicked from code, so listener code 3 takes the user back to the
                    // page view.
                    if (!(findCachedView(R.id.videoView) as VideoView).isPlaying) {
                        (findCachedView(R.id.iv_exitfullscreen) as RelativeLayout).performClick()
                    }
                } else {

                    val vc =
                        findCachedView(R.id.videoSlidder) as ViewGroup
                    val vp =
                        findCachedView(R.id.videoSlidder) as ViewPager
                    val activeView = vc.findViewWithTag<View>(vp.currentItem)
                    if (activeView != null) {
                        val videoContainer = activeView.findViewById<View>(R.id.videoview_container)
                        val videoView =
                            activeView.findViewById<View>(R.id.video_view) as VideoView
                        val durationView: TextView =
                            activeView.findViewById(R.id.tv_video_duration)
                        val pageSeekBar: SeekBar =
                            activeView.findViewById(R.id.play_progress_bar)
                        // Only a page whose video container is shown is tracked; otherwise nothing
                        // is reposted and the ticks end.
                        if (videoContainer.visibility == View.VISIBLE) {
                            savedPosition =
                                videoView.currentPosition.toInt()
                            val videoSeekBar: SeekBar =
                                findCachedView(R.id.sbVideo) as SeekBar
                            videoSeekBar.max =
                                videoView.duration.toInt()
                            durationView.text =
                                formatDuration(videoView.currentPosition.toLong())
                            currentTimeView!!.text =
                                formatDuration(videoView.currentPosition.toLong())
                            totalTimeView!!.text =
                                formatDuration(videoView.duration.toLong())
                            pageSeekBar.progress = savedPosition
                            videoSeekBar.progress = savedPosition
                            progressHandler.postDelayed(this, 100)
                        }
                    }
                }
            }
        }
    }

    var ly_custom: View? = null

    private var currentTimeView: TextView? = null
    private var totalTimeView: TextView? = null
    private val progressHandler = Handler()
    private val progressUpdater = ProgressUpdater()

    /**
     * Has two roles. In full-screen mode it pauses that player, hides the full-screen layout and
     * resumes the page video at savedPosition. Otherwise it pauses every page video, resets the
     * queue, refreshes the pager and leaves for HomeScreenActivity.
     */
    private fun exitFullscreenVideo() {
        if ((findCachedView(R.id.ly_full_video_play))!!.visibility == View.VISIBLE) {
            //full screen mode
            val videoView =
                findCachedView(R.id.videoView) as VideoView
            videoView.pause(false)
            val ivPlayPause = findCachedView(R.id.ivPlayPause) as ImageView

            ivPlayPause.visibility = View.VISIBLE

            (findCachedView(R.id.ly_full_video_play))!!.visibility = View.GONE

            // The page video restarts where full screen stopped; e.g. a full-screen stop at 12,340
            // ms seeks the page player to 12,340 ms, and the ticks are restarted.
            if (!isSeeking) {
                val vc = findCachedView(R.id.videoSlidder) as ViewGroup
                val vp = findCachedView(R.id.videoSlidder) as ViewPager
                val activeView = vc.findViewWithTag<View>(vp.currentItem)
                if (activeView != null) {
                    val videoView = activeView.findViewById<View>(R.id.video_view) as VideoView
                    val imageView = activeView.findViewById<View>(R.id.iv_play)
                    videoView.visibility = View.VISIBLE
                    videoView.seekTo(savedPosition.toLong())
                    videoView.start()
                    imageView.visibility = View.INVISIBLE
                }
                scheduleProgressUpdate()
                isSeeking = false
            }
        } else {
            // Every attached child is checked, not only the current page, because the pager keeps
            // neighbouring pages attached and any of them may be playing.
            try {
                val vc = findCachedView(R.id.videoSlidder) as ViewGroup
                val childcount = vc.childCount
                for (i in 0 until childcount) {
                    val activeView = vc.getChildAt(i)
                    if (activeView != null) {
                        val videoView =
                            activeView.findViewById<View>(R.id.video_view) as VideoView
                        if (videoView.isPlaying) {
                            videoView.pause(false)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The shared queue is reset before leaving, so the state it holds does not carry into
            // the next screen.
            if (queueAdapter != null) {
                queueAdapter!!.reset()
            }
            try {
                if ((findCachedView(R.id.videoSlidder) as ViewPager).adapter != null) {
                    val pagerAdapter = (findCachedView(R.id.videoSlidder) as ViewPager).adapter
                    // Tells the pager its data changed, so it reloads its pages after the queue
                    // reset.
                    pagerAdapter!!.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val intent = Intent(this, HomeScreenActivity::class.java)
            intent.putExtra("FROM_NOTIFICATION_KEY", fromNotification)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Switches the screen into batch-progress mode. The ProcessScreenTask with code 0 is posted to
     * the main looper, so it runs after the current work on that thread (e.g. after onCreate
     * returns). Subscribers get no ad and the progress placeholder is hidden.
     */
    fun startMultiProcess() {
        isCompressing = false
        queueAdapter!!.count()
        val handler = Handler(Looper.getMainLooper())
        handler.post(ProcessScreenTask(this, 0))
        if (!MyApplication.getInstance()!!.getSharedPreferences(
                "video_compressor_shared_pref",
                0
            ).getBoolean("is_sunscribed", false)
        ) {
            AdManager.loadBanner(
                this,
                nativeContainerProcess,
                progressShimmerLayout,
                SetAdData.RECTANGLE_BANNER_ID_1,
                SetAdData.RECTANGLE_BANNER_ID_2,
                SetAdData.RECTANGLE_BANNER_ID_3,
                SetAdData.SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY,
                null
            )
        } else {
            progressShimmerLayout?.stopShimmer()

            progressBannerContainer?.visibility = View.GONE
        }
        // Persists that a batch is active. cancelAll writes false under the same key.
        saveProcessStatus(true)
        hideMultiController()
        multiProgressView?.visibility = View.VISIBLE
    }

    /**
     * Handles the share icons that onCreate registers; each branch acts on the result at the
     * pager's current position.
     */
    public override fun onClick(view: View) {
        when (view.id) {
            R.id.imgFacebook -> shareToApp("com.facebook.katana", "Facebook")
            R.id.imgInstagram -> shareToApp("com.instagram.android", "Instagram")
            R.id.imgShare -> {
                // One-second debounce: after a click at 5,000 ms, one at 5,600 ms is ignored
                // because 600 < 1000; lastClickTime moves only for clicks that are accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    //Do nothing cause user made Fast Multiple clicks
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                // The pager position must lie inside the snapshot, because it is used as an index
                // into multiProcessList.
                if (multiProcessList != null && multiProcessList!!.size != 0 && (findCachedView(
                        R.id.videoSlidder
                    ) as ViewPager).currentItem < multiProcessList!!.size
                ) {
                    //Share Compressed File path
                    FileShareHelper.shareFile(
                        this,
                        multiProcessList!![(findCachedView(
                            R.id.videoSlidder
                        ) as ViewPager).currentItem].compressingFileInfo!!.outputFilePath
                    )
                }
            }

            R.id.imgWhatsApp -> shareToApp("com.whatsapp", "Whatsapp")
            // Shares the current result as a file URI to an email chooser. It does nothing if the
            // file is gone and shows a toast if the position is out of range; the StrictMode
            // policy set in onCreate lets the file URI pass.
            R.id.imgmailShare -> if (multiProcessList != null && multiProcessList!!.size != 0 && (findCachedView(
                    R.id.videoSlidder
                ) as ViewPager).currentItem < multiProcessList!!.size
            ) {
                val filelocation: String? =
                    multiProcessList!![(findCachedView(R.id.videoSlidder) as ViewPager).currentItem].compressingFileInfo!!.outputFilePath
                val outputfile = File(filelocation)
                if (outputfile.exists()) {
                    val uri = Uri.fromFile(outputfile)
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    // set the type to 'email'
                    emailIntent.type = "message/rfc822"
                    emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    try {
                        startActivity(
                            Intent.createChooser(
                                emailIntent,
                                "Share via"
                            )
                        )
                    } catch (ex: ActivityNotFoundException) {
                        // With no app able to take the chooser intent, a toast is shown instead of
                        // letting the exception escape.
                        Toast.makeText(this, "No Email client found", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            }

            R.id.imgMessenger -> shareToApp("com.facebook.orca", "Messenger")
            R.id.imgTwitter -> shareToApp("com.twitter.android", "Twitter")
        }
    }

    /**
     * Shares the current result only through the given package. getPackageInfo throws when that
     * package is not installed, which is turned into the "Please Install" toast. The text extra
     * carries a store link built from this app's own packageName.
     */
    fun shareToApp(aplicationPackage: String, appName: String) {
        if (multiProcessList == null || multiProcessList!!.size == 0 || (findCachedView(R.id.videoSlidder) as ViewPager).currentItem >= multiProcessList!!.size) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            return
        }
        val filelocation: String? =
            multiProcessList!![(findCachedView(R.id.videoSlidder) as ViewPager).currentItem].compressingFileInfo?.outputFilePath
        val sharedFile = File(filelocation)

        val share = Intent(Intent.ACTION_SEND)
        // Plain file URI, accepted only because onCreate relaxed the VM policy.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharedFile))
        share.type = "video/mp4"
        val shareMessage =
            ("Try out this amazing app from playstore http://play.google.com/store/apps/details?id=" + packageName + " ").trimIndent()
        share.putExtra(Intent.EXTRA_TEXT, shareMessage)
        var isAppInstalled: Boolean
        try {
            val pm: PackageManager = packageManager
            pm.getPackageInfo(aplicationPackage, PackageManager.GET_ACTIVITIES)
            isAppInstalled = true
        } catch (e: Exception) {
            isAppInstalled = false
        }
        if (isAppInstalled) {
            share.setPackage(aplicationPackage)
            // setPackage limits the chooser to the one target app.
            startActivity(Intent.createChooser(share, "Share via"))
        } else {
            Toast.makeText(this, "Please Install $appName", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Writes the batch-active flag under multiple_process_status_active; commit is synchronous, so
     * the value is stored before the method returns.
     */
    fun saveProcessStatus(status: Boolean) {
        val sharedPreferences = getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("multiple_process_status_active", status)
        editor.commit()
    }

    /**
     * Removing any pending tick first keeps exactly one update chain alive; without it each call
     * would add another chain, all reposting every 100 ms.
     */
    private fun scheduleProgressUpdate() {
        try {
            progressHandler.removeCallbacks(progressUpdater)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        progressHandler.postDelayed(progressUpdater, 100)
    }

    /**
     * Runs only for a position inside the queue. It updates the counter and the "compressing" name
     * label, scrolls the item list to that position and refreshes the snapshot. The counter text
     * comes from formatProgressText, which reads the queue's currentIndex, not this position.
     */
    fun updateCurrentProcess(position: Int) {
        if (queueAdapter!!.processes()!!.size > position) {
            val processStr = formatProgressText()

            processedCounterView?.text = processStr
            val processList = queueAdapter!!.processes()
            var process: MultiProcess? = null
            if (processList != null) {
                process = processList[position]
            }
            val selectedFile: MediaFile = process!!.selectedFile!!
            val fileName = selectedFile.getFileName()!!
            compressionNameView?.text = getResources()
                .getString(R.string.compressing_file) + " " + fileName
            itemListView?.scrollToPosition(position)
            refreshMultiProcessList()
        }
    }

    private var elapsedTicks: Long = 0

    override fun onBackPressed() {
        if (emptyMessageView!!.visibility != View.VISIBLE) {
            // A finished, idle queue lets back leave the screen through exitFullscreenVideo.
            if (!queueAdapter?.compressing!! && queueAdapter?.completed!!) {
                exitFullscreenVideo()
                return
            }
            // Without extras the back press is swallowed.
            if (intent.extras == null) {
                return
            }
            // A normal launch (not from the notification and not a batch start) just finishes,
            // going back to the previous screen.
            if (!fromNotification && intent != null && !intent.getBooleanExtra(
                    "START_MULTI_PROCESS", false
                )
            ) {
                finish()
                return
            }
            // While the batch progress view is visible, back does nothing.
            if (multiProgressView!!.visibility != View.VISIBLE) {
                exitFullscreenVideo()
            }
            return
        }
        exitFullscreenVideo()
    }

    /**
     * Window setup comes first, and the app component then supplies the queue, the file retriever
     * and a shared Handler. After the views and listeners are wired, the extras decide between
     * starting a batch and loading the picked media.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature must be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Keeps the display on during long compressions.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_multiple_process_screen)


        val sharedPreferencess = MyApplication.getInstance()!!.getSharedPreferences(
            "video_compressor_shared_pref", MODE_PRIVATE)
        val is_sunscribed = sharedPreferencess.getBoolean("is_sunscribed", false)
        if (!is_sunscribed) {
            // Ad configuration is only fetched for users without a subscription.
            SetAdData.getAdDataFromConfig(this, false)
        }
        // An empty policy switches off the file URI exposure check
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        // Called after build, so it does not change the policy already installed above.
        builder.detectFileUriExposure()

        queueAdapter = getAppComponent()!!.processQueue()
        compressionHolder = getAppComponent()?.fileRetriever
        val component = getAppComponent()!!
        // The handler is created once and stored on the component, so every instance of this
        // screen posts to the same Handler; it is created here on the main thread, so it uses the
        // main looper.
        if (component.handler == null) {
            component.handler = Handler()
        }
        uiHandler = component.handler


        (findCachedView(R.id.btn_back) as ImageView).setOnClickListener(
            ScreenClickListener(
                this,
                0
            )
        )

        nativeContainerProcess = findViewById(R.id.native_container_process)
        nativeContainerMulti = findViewById(R.id.native_container_multi)

        progressBannerContainer = findViewById(R.id.default_banner_ad_container_progress)
        progressShimmerLayout = progressBannerContainer!!.findViewById(R.id.shimmer_container_square)
        // The placeholder shimmer runs until an ad loads or a subscription hides the container.
        progressShimmerLayout!!.startShimmer()

        multiBannerContainer = findViewById(R.id.default_banner_ad_container_multi)
        multiShimmerLayout = multiBannerContainer!!.findViewById(R.id.shimmer_container_300)
        multiShimmerLayout!!.startShimmer()
        findViewById<View>(R.id.imgFacebook).setOnClickListener(this)
        findViewById<View>(R.id.imgWhatsApp).setOnClickListener(this)
        findViewById<View>(R.id.imgInstagram).setOnClickListener(this)
        findViewById<View>(R.id.imgShare).setOnClickListener(this)
        findViewById<View>(R.id.imgmailShare).setOnClickListener(this)
        findViewById<View>(R.id.imgMessenger).setOnClickListener(this)
        findViewById<View>(R.id.imgTwitter).setOnClickListener(this)


        (findCachedView(R.id.iv_next) as ImageView)
            .setOnClickListener(ScreenClickListener(this, 1))
        (findCachedView(R.id.iv_previous) as ImageView)
            .setOnClickListener(ScreenClickListener(this, 2))

        (findCachedView(R.id.iv_exitfullscreen) as RelativeLayout)
            .setOnClickListener(ScreenClickListener(this, 3))
        (findCachedView(R.id.videoView) as VideoView)
            .setOnClickListener(ScreenClickListener(this, 4))

        (findCachedView(R.id.list_item_video_clicker))!!
            .setOnClickListener(ScreenClickListener(this, 5))


        (findCachedView(R.id.ivPlayPause) as ImageView)
            .setOnClickListener(ScreenClickListener(this, 6))

        currentTimeView = findViewById(R.id.tvDuration1)
        totalTimeView = findViewById(R.id.tvDuration)
        (findCachedView(R.id.sbVideo) as SeekBar)
            .setOnSeekBarChangeListener(VideoSeekBarListener(this))

        multiControllerView = findViewById(R.id.view_multi_controller)

        multiProgressView = findViewById(R.id.view_multi_progress)
        val textView = findViewById<TextView>(R.id.tv_note)

        textView.text = resources.getString(R.string.note_pls_wait_compressing)
        // The back button inside the progress view is hidden, so the progress view offers no way
        // back.
        findViewById<View>(R.id.btn_back_progress).visibility = View.GONE
        itemListView = findViewById<View>(R.id.ry_lulti_process_item_list) as RecyclerView

        startButton = findViewById(R.id.btn_start)
        clearButton = findViewById(R.id.btn_clear)
        progressBar = findViewById<View>(R.id.progress_bar) as ProgressBar
        processedCounterView = findViewById<View>(R.id.tv_processed_counter) as TextView
        processPercentageView = findViewById<View>(R.id.tv_process_percentage) as TextView
        selectedView = findViewById(R.id.view_single)
        (findCachedView(R.id.btn_addtoqueue) as TextView)
            .setOnClickListener(ScreenClickListener(this, 7))
        compressionNameView = findViewById<View>(R.id.tv_compression_name) as TextView
        cancelButton = findViewById(R.id.btn_cancel)
        val ok = findViewById<Button>(R.id.btn_ok)
        emptyMessageView = findViewById(R.id.tv_list_empty_message)
        customPathView = findViewById(R.id.tv_custompath)


        // Start, clear and cancel all go through QueueActionClickListener, each with its own
        // ButtonEvent.
        bindClickAction(startButton, ButtonEvent.ON_START_BTN_CLICKED)
        bindClickAction(clearButton, ButtonEvent.ON_CLEAR_BTN_CLICKED)
        bindClickAction(cancelButton, ButtonEvent.ON_CANCEL_BTN_CLICKED)


        val sharedPreferences = MyApplication.getInstance()!!
            .getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
        val isUserSubScribed = sharedPreferences.getBoolean("is_sunscribed", false)
        // Non-subscribers see the native ad container; for subscribers the shimmer is stopped and
        // the container hidden.
        if (!isUserSubScribed) {
            multiBannerContainer?.visibility = View.VISIBLE
            AdManager.loadNativeAd(
                this,
                nativeContainerMulti,
                multiShimmerLayout,
                SetAdData.NATIVE_ID_1,
                SetAdData.NATIVE_ID_2,
                SetAdData.NATIVE_ID_3,
                SetAdData.SHOW_NATIVE_PROCESSING_ACTIVITY,
                R.layout.top_on_300dp,
                null
            )
        } else {

            multiShimmerLayout!!.stopShimmer()

            multiBannerContainer?.visibility = View.GONE
        }
        // With no extras at all, the screen neither starts a batch nor loads media nor refreshes
        // the list.
        if (intent.extras != null) {
            fromNotification =
                intent.getBooleanExtra("FROM_NOTIFICATION_KEY", false)
            Log.i(notificationTag, "onCreate: $fromNotification")
            if (intent.getBooleanExtra("START_MULTI_PROCESS", false)) {
                startMultiProcess()
            } else {
                if (compressionHolder != null) {
                    // Loads the picked media; the result comes back through onMediaFilesRetrieved.
                    compressionHolder!!.getMediaRetriever().retrieveMediaFiles(this)
                }
            }
            // The list snapshot is refreshed only when the screen was not opened from the
            // notification.
            if (!fromNotification) {
                refreshMultiProcessList()
            }
        }
    }


    /**
     * The first lookup of an id uses findViewById and caches only a non-null result, so a missing
     * view is looked up again next time. The return value is null while the view cannot be found.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)

            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun hideMultiController() {
        if (multiControllerView != null) {
            multiControllerView!!.visibility = View.GONE
        }
    }

    fun bindClickAction(view: View?, action: ButtonEvent) {
        // The view must be non-null; the queue listener receives this activity, the action and the
        // value 1.
        view!!.setOnClickListener(QueueActionClickListener(this, action, 1))
    }

    /**
     * Unbinds only when unbinding is requested, has not happened yet and a service is connected.
     * Pending progress ticks are removed, so none of them run after the screen is gone.
     */
    override fun onDestroy() {
        try {
            if (shouldUnbind == true && !isServiceUnbound && compressingService != null) {
                if (!keepServiceAlive) {
                    compressingService!!.listener = null
                }
                if (compressingService != null) {
                    isServiceUnbound = true
                    unbindService(this)
                }
            }
        } catch (e: IOException) {
            e.stackTrace
        }
        progressHandler.removeCallbacks(progressUpdater)
        super.onDestroy()
    }

    /**
     * Pauses the full-screen player and every attached page player and shows the play icons.
     * Errors while walking the pager pages are caught and printed.
     */
    override fun onPause() {
        super.onPause()
        isPaused = true
        val videoView = findCachedView(R.id.videoView) as VideoView
        videoView.pause(false)
        val imageView = findCachedView(R.id.ivPlayPause) as ImageView?
        if (imageView != null) {
            imageView.visibility = View.VISIBLE
        }
        try {
            val vc = findCachedView(R.id.videoSlidder) as ViewGroup?
            val count = vc?.childCount!!
            for (i in 0 until count) {

                val activeView = vc?.getChildAt(i)
                if (activeView != null) {
                    val videoView1 = activeView.findViewById<View>(R.id.video_view) as VideoView
                    if (videoView1.isPlaying) {
                        videoView1.pause(false)
                    }
                    activeView.findViewById<View>(R.id.iv_play).visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // With no batch progress on screen, notifications 2001 and 222 are cleared.
        if (multiProgressView!!.visibility == View.GONE) {
            val mNotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.cancel(2001)
            mNotificationManager.cancel(222)
        }


        val sharedPreferences = MyApplication.getInstance()!!
            .getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
        val isUserSubScribed = sharedPreferences.getBoolean("is_sunscribed", false)
        // The subscription state can change while the screen is away, so the native ad is hidden
        // again on resume.
        if (isUserSubScribed) {
            multiShimmerLayout!!.stopShimmer()
            multiBannerContainer?.visibility = View.GONE
        }
    }

    /**
     * The binder is cast to FFmpegService.LocalBinder and its service to VideocompressingService.
     * The screen registers as the listener, sets the service silent and calls
     * updateNotificationTarget(false), then posts ActivityMessageRunnable with code 29 after one
     * second.
     */
    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        compressingService =
            (binder as FFmpegService.LocalBinder).service as VideocompressingService
        compressingService!!.listener = this
        compressingService!!.silent = true
        compressingService!!.updateNotificationTarget(false)
        Handler().postDelayed(
            ActivityMessageRunnable(
                this, "onServiceConnected: ", 29
            ), 1000
        )
    }

    override fun onStart() {
        super.onStart()
        isPaused = false
        // Binds on every start; BIND_AUTO_CREATE creates the service if it is not running. The
        // binding is only released in onDestroy.
        bindService(Intent(this, VideocompressingService::class.java), this, BIND_AUTO_CREATE)
        val mNotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.cancel(222)
    }

    override fun onServiceDisconnected(name: ComponentName) {}
    override fun onBindingDied(name: ComponentName) {}
    override fun onStop() {
        super.onStop()
    }

    /**
     * Service callback for the end of a batch. It hides the progress, swaps the pager to a
     * ResultPagerAdapter over the snapshot and fills the first result's details. It then removes
     * originals marked for replacement, clears the batch flag and starts the cleanup tasks.
     */
    override fun cancelAll() {
        multiProgressView?.visibility = View.GONE

        findCachedView(R.id.clickable)!!.visibility = View.GONE
        // With an empty snapshot the pager is left unchanged, but the success panel is still shown
        // below.
        if (multiProcessList == null || multiProcessList!!.size == 0) {
        } else {
            multiProcessAdapter = ResultPagerAdapter(
                this,
                this, multiProcessList!!
            )
            (findCachedView(R.id.iv_previous) as ImageView
                ).visibility = View.GONE
            // The result pager opens on page 0, so "previous" is hidden and "next" is shown only
            // when there is more than one result.
            if (multiProcessList!!.size != 1) {
                (findCachedView(R.id.iv_next) as ImageView)
                    .visibility = View.VISIBLE
            } else {
                (findCachedView(R.id.iv_next) as ImageView
                        ).visibility = View.GONE
            }
            (findCachedView(R.id.videoSlidder) as ViewPager
                ).adapter = multiProcessAdapter

            (findCachedView(R.id.tv_original_resolution) as TextView).text =
                multiProcessList!![0].compressingFileInfo!!.resolution
            (findCachedView(R.id.tv_compressed_resolution)
                    as TextView).text = multiProcessList!![0].compressingFileInfo!!.outputResolution
            (findCachedView(R.id.tv_size_original)
                    as TextView).text = multiProcessList!![0].compressingFileInfo!!.inputFileSize
            // Shortens the shared-storage prefix for display, e.g.
            // "/storage/emulated/0/Movies/a.mp4" becomes "PhoneStorage/Movies/a.mp4".
            customPathView!!.text = multiProcessList!![0].compressingFileInfo!!.outputFilePath!!.replace(
                "/storage/emulated/0",
                "PhoneStorage"
            )
            (findCachedView(R.id.tv_size_compressed) as TextView).text =
                multiProcessList!![0].compressingFileInfo!!.outputFileSize

            (findCachedView(R.id.videoSlidder) as ViewPager).addOnPageChangeListener(
                ResultPageChangeListener(
                    this
                )
            )

            for (process in multiProcessList!!) {
                val isreplace =
                    process.compressingFileInfo!!.isIsreplacewithoriginal
                // Each item marked to replace its original has its input file removed. The media store
                // row is deleted when found, otherwise the file is deleted directly.
                if (isreplace) {
                    val f =
                        File(process.compressingFileInfo!!.inputFilePath)
                    if (f.exists()) {
                        val projection = arrayOf(BaseColumns._ID)
                        // The match is on the DATA column, with the absolute path bound as a
                        // selection argument.
                        val selection = MediaStore.Video.Media.DATA + " = ?"
                        val selectionArgs = arrayOf(f.absolutePath)
                        val queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        val resolver = contentResolver
                        val c = resolver.query(
                            queryUri, projection, selection, selectionArgs, null
                        )
                        if (c != null && c.moveToFirst()) {
                            // We found the ID. Deleting the item via the content provider will also remove the file
                            val id = c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID))
                            val deleteUri = ContentUris.withAppendedId(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id
                            )
                            resolver.delete(deleteUri, null, null)
                        } else {
                            // File not found in media store DB
                            if (f.exists()) try {
                                f.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        c?.close()
                    }
                }
            }
        }
        (findCachedView(
            R.id.success_control_panel
        ) as ConstraintLayout).visibility = View.VISIBLE
        val sharedPreferences = getSharedPreferences(
            "video_compressor_shared_pref", MODE_PRIVATE
        )
        // Unless the user has already rated, ProcessScreenTask with code 1 is posted to run five
        // seconds later.
        if (!sharedPreferences.getBoolean("isRated", false)) {
            Handler().postDelayed(ProcessScreenTask(this, 1), 5000)
        }
        refreshMultiProcessList()
        // Clears the flag that startMultiProcess set.
        saveProcessStatus(false)
        try {
            // Both cleanup tasks run on their own threads, so the work happens off the main
            // thread.
            Thread(CacheCleanupTask).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isCompressing = true

        try {
            Thread(CleanupTask).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Removes the FFmpeg statistics callback and resets its counters, so a later batch starts
        // from fresh statistics.
        Config.enableStatisticsCallback(null)
        Config.resetStatistics()
        // Notification 2001 is cancelled only while the screen is not paused.
        if (!isPaused) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(2001)
        }
    }

    override fun onCompressionFinished(currentProcess: Int) {
        // The bar is reset for the next file before the labels move to the given position.
        progressBar?.setProgress(0)



        updateCurrentProcess(currentProcess)
    }

    fun onExitRequested() {
        exitFullscreenVideo()
    }

    override fun onQueueUpdated(percentage: Int) {
        // The percentage is posted through the shared handler with code 2, so the UI update runs
        // on the main looper.
        uiHandler!!.post(ActivityIntRunnable(this, percentage, 2))
    }

    companion object {
        /**
         * Values under one second give "00:00". Under an hour it gives minutes and seconds, e.g.
         * 65,000 ms gives "01:05". With hours it gives hours, minutes and seconds, e.g. 3,725,000
         * ms is 1 h 2 min 5 s and gives "01:02:05".
         */
        fun formatDuration(millis: Long): String {
            if (millis < 1000) {
                return String.format("%02d:%02d", 0, 0)
            }
            val seconds = (millis / 1000).toInt() % 60
            val minutes = (millis / (1000 * 60)).toInt() % 60
            // The hours are taken modulo 24 for this choice only; the three-part branch prints the
            // full hour count from TimeUnit.
            return if ((millis / (1000 * 60 * 60)).toInt() % 24 == 0) {
                String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(millis)
                    ),
                    seconds
                )
            } else {
                String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(millis)
                    ),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millis)
                    )
                )
            }
        }
    }
}
