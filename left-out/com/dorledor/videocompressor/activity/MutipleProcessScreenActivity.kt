/*
 * Runs the screen for a batch of video compressions. It binds to VideocompressingService in
 * onStart, gets progress and queue-finished callbacks from it, and moves between a preview pager,
 * a progress view and a results pager. State is shared through the ProcessQueue taken in onCreate
 * and through multiProcessList, which the results pager and the share buttons index by the
 * ViewPager's current item. A PlaybackTicker runnable, posted again every 100 ms on
 * playbackHandler, keeps the duration labels and seek bars in step with the video playing inline
 * or full screen. A shared-preferences flag is set true when a batch starts and false when the
 * queue finishes.
 */
package com.dorledor.videocompressor.activity

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.ContentUris
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.StrictMode
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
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
import com.dorledor.videocompressor.adapter.MediaPagerAdapter
import com.dorledor.videocompressor.adapter.ProcessPagerAdapter
import com.dorledor.videocompressor.adutils.SetAdData
import com.dorledor.videocompressor.listeners.MediaListListeners
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.MultiProcess
import com.dorledor.videocompressor.multi_processing.ProcessQueue
import com.dorledor.videocompressor.myenum.ButtonEvent
import com.dorledor.videocompressor.services.FFmpegService
import com.dorledor.videocompressor.services.VideocompressingService
import com.dorledor.videocompressor.utils.FileRetriever
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

class MutipleProcessScreenActivity : BaseActivity(), VideocompressingService.ProgressListener, ServiceConnection,
    MediaListListeners.MediaListListener, View.OnClickListener {
    /**
     * Cache of views by resource id, filled by findViewCached. Only views that were found are
     * stored, so an id that is not found is looked up again on every call.
     */
    val views: MutableMap<Int, View> = LinkedHashMap()
    var adContainerProcess: LinearLayout? = null

    /**
     * Not read in this class; onPause sets isStopped instead.
     */
    var isPaused = false
    /**
     * Set in onPause and cleared in onStart. onQueueFinished reads it and cancels the progress
     * notification only while the screen is not stopped.
     */
    var isStopped = false
    /**
     * Guards onDestroy so that unbindService is called at most once for this activity.
     */
    var isUnbinding = false
    var compressingService: VideocompressingService? = null
    var processingManager: ProcessQueue? = null
    var utilsHolder: FileRetriever? = null
    var uiHandler: Handler? = null
    /**
     * False from startMultiProcessing until onQueueFinished, so it is true whenever no batch this
     * screen started is running.
     */
    var isReady = true
    /**
     * Read from the launch intent in onCreate. It is passed on to HomeScreenActivity on exit and
     * changes how onBackPressed and onCreate behave.
     */
    var fromNotification = false
    /**
     * Read only in onDestroy as the gate for unbinding. It is never changed in this class, so it
     * stays true unless outside code sets it.
     */
    var shouldUnbind: Boolean? = true
    val notificationTag = "NotificationTag"
    var multiControllerView: View? = null
    var itemList: RecyclerView? = null
    var progressView: View? = null
    var cancelButton: View? = null
    var clearButton: View? = null
    var emptyMessageView: TextView? = null
    var processedCounter: TextView? = null
    var percentageView: TextView? = null
    var progressBar: ProgressBar? = null
    var startButton: View? = null
    var pagerAdapter: ProcessPagerAdapter? = null
    var customPathView: TextView? = null
    /**
     * Elapsed-realtime stamp of the last accepted tap on the general share button, used for the
     * one-second debounce in onClick.
     */
    var lastShareClickTime: Long = 0
    var bannerContainerMulti: View? = null
    var shimmerMulti: ShimmerFrameLayout? = null
    var bannerContainerProgress: View? = null
    var shimmerProgress: ShimmerFrameLayout? = null
    /**
     * When false, onDestroy clears the service's callback2 before unbinding so the service no
     * longer reports to this destroyed activity.
     */
    var keepServiceAlive: Boolean? = false
    /**
     * Set by refreshMultiProcessList to the queue's own list object; the cast does not copy it.
     * Changes the queue makes to that list are therefore seen here.
     */
    var multiProcessList: ArrayList<MultiProcess>? = ArrayList()
    var compressionNameView: TextView? = null
    var isFullScreenPaused = false
    /**
     * Last playback position in milliseconds written by the ticker. exitScreenOrFullscreen uses it
     * to resume the inline video where the full-screen one left off.
     */
    var savedPosition = 0
    /**
     * Grows by 100 on each full-screen tick and is not read anywhere in this class.
     */
    var elapsedTicks: Long = 0
    var durationStartView: TextView? = null
    var durationEndView: TextView? = null
    var singleView: View? = null
    /**
     * Created while the activity is built on the main thread, so it is bound to the main looper
     * and the ticker touches views on the UI thread.
     */
    val playbackHandler = Handler()
    val playbackTicker: Runnable = PlaybackTicker()
    var ly_custom: View? = null
    var nativeContainerMulti: LinearLayout? = null

    companion object {
        @JvmStatic
        fun formatTime(millis: Long): String {
            if (millis < 1000L) {
                return String.format("%02d:%02d", 0, 0)
            }
            // Only the seconds value is used by the mm:ss branch. That branch recomputes minutes
            // from TimeUnit, and the local minutes value goes unused.
            val seconds = (millis / 1000).toInt() % 60
            val minutes = (millis / 60000).toInt() % 60
            return if ((millis / 3600000).toInt() % 24 == 0) {
                String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    seconds
                )
            } else {
                String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                )
            }
        }
    }

    /**
     * Timer body posted on playbackHandler. It posts itself again after 100 ms only while a video
     * view is showing, so the loop stops by itself once the player is hidden.
     * restartPlaybackTicker is the only entry point, and it clears any pending tick first so two
     * loops never run at once.
     */
    inner class PlaybackTicker : Runnable {
        override fun run() {
            // While full-screen playback is marked paused, nothing updates and nothing is posted
            // again, so the loop ends until restartPlaybackTicker is called.
            if (!this@MutipleProcessScreenActivity.isFullScreenPaused) {
                // Full-screen case: the position comes from the shared videoView. It is copied to
                // both the current page's seek bar and the full-screen sbVideo.
                if ((findViewCached(R.id.ly_full_video_play)!!).visibility == View.VISIBLE) {
                    savedPosition =
                        (findViewCached(R.id.videoView) as VideoView?)!!.currentPosition.toInt()
                    elapsedTicks += 100
                    val viewPager =
                        findViewCached(
                            R.id.videoSlidder
                        ) as ViewPager?
                    viewPager!!.getChildAt(viewPager.currentItem)?.apply {
                        val duration = findViewById<TextView>(
                            R.id.tv_video_duration
                        )
                        val seekBar = findViewById<SeekBar>(
                            R.id.play_progress_bar
                        )
                        duration.text = formatTime(
                            ((findViewCached(R.id.videoView) as VideoView?)!!.currentPosition)
                        )
                        seekBar.progress = savedPosition
                        playbackHandler.postDelayed(this@PlaybackTicker, 100)
                    }
                    val seekBar = findViewCached(
                        R.id.sbVideo
                    ) as SeekBar?
                    seekBar!!.max =
                        (findViewCached(R.id.videoView) as VideoView?)!!.duration.toInt()
                    durationStartView!!.text = formatTime(
                        ((findViewCached(R.id.videoView) as VideoView?)!!.currentPosition)
                    )
                    durationEndView!!.text = formatTime(
                        ((findViewCached(R.id.videoView) as VideoView?)!!.duration)
                    )
                    seekBar.progress = savedPosition
                    // When the player's check returns false, a tap on the exit-fullscreen control
                    // is simulated, which hands control back to the inline view.
                    if (!(findViewCached(R.id.videoView) as VideoView?)!!.a()) {
                        (findViewCached(R.id.iv_exitfullscreen) as RelativeLayout?)!!.performClick()
                    }
                } else {
                    // Inline case: only the current page's own video_view is tracked. Its position
                    // is copied to both the page seek bar and the full-screen sbVideo, so
                    // switching to full screen starts with matching bars.
                    val viewPager =
                        findViewCached(
                            R.id.videoSlidder
                        ) as ViewPager?
                    viewPager!!.getChildAt(viewPager.currentItem)?.apply {
                        val videoContainer: View =
                            findViewById<View>(R.id.videoview_container)
                        val videoView = findViewById<View>(R.id.video_view) as VideoView
                        val duration = findViewById<TextView>(R.id.tv_video_duration)
                        val seekBar = findViewById<SeekBar>(R.id.play_progress_bar)
                        // The next tick is posted only while the page's video container is
                        // visible, so hiding it ends the loop.
                        if (videoContainer.visibility == View.VISIBLE) {
                            savedPosition = videoView.currentPosition.toInt()
                            (findViewCached(R.id.sbVideo) as SeekBar?)!!.max =
                                videoView.duration.toInt()
                            duration.text = formatTime(videoView.currentPosition.toLong())
                            durationStartView!!.text = formatTime(videoView.currentPosition.toLong())
                            durationEndView!!.text = formatTime(videoView.duration.toLong())
                            seekBar.progress = savedPosition
                            (findViewCached(R.id.sbVideo) as SeekBar?)!!.progress =
                                savedPosition
                            playbackHandler.postDelayed(this@PlaybackTicker, 100)
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up a view by id through the cache, falling back to findViewById. It returns null when
     * the id is not in the current layout, and nearly every caller applies !! to the result.
     */
    fun findViewCached(id: Int): View? {
        var view = views[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                views[id] = view
            }
        }
        return view
    }


    /**
     * Callback from the media-list listener. It clears the progress bar before showing the newly
     * selected queue item, so the old item's percentage does not flash.
     */
    override fun onProcessSelected(index: Int) {
        progressBar?.progress = 0
        updateCurrentItem(index)
    }

    /**
     * Builds the preview pager for the selected files only when the screen was not opened to start
     * processing at once. A started batch gets its pager from onQueueFinished instead. With a
     * single file the next and previous arrows are hidden, because there is nowhere to page to.
     */
    override fun onMediaFilesLoaded(item: ArrayList<MediaFile>) {
        if (!(intent.getBooleanExtra("START_MULTI_PROCESS", false))) {
            val adapter = MediaPagerAdapter(this, item)
            (findViewCached(R.id.videoSlidder) as ViewPager?)!!.adapter = adapter
            (findViewCached(R.id.iv_next) as ImageView?)!!.setOnClickListener(
                NextClickListener(this)
            )
            if (item.size == 1) {
                (findViewCached(R.id.iv_next) as ImageView?)!!.visibility = View.GONE
                (findViewCached(R.id.iv_previous) as ImageView?)!!.visibility = View.GONE
            }
            (findViewCached(R.id.iv_previous) as ImageView?)!!.setOnClickListener(
                PreviousClickListener(this)
            )
            (findViewCached(R.id.videoSlidder) as ViewPager?)!!.b(
                PageSelectedListener(this, item)
            )
        }
    }

    /**
     * Hides the item list and the controller when the queue is empty. Otherwise it points
     * multiProcessList at the queue's list so the results pager and share buttons read the same
     * items.
     */
    fun refreshMultiProcessList() {
        if (processingManager!!.processCount() == 0 || processingManager!!.processList!!.size == 0) {
            itemList!!.visibility = View.GONE
            hideProgressView()
        } else multiProcessList =
            processingManager!!.processList as ArrayList<MultiProcess>
    }

    /**
     * Builds the counter label. With several items it shows a one-based position, for example
     * currentIndex 1 of 3 gives "2/3". With a single item it shows that item's percentage, for
     * example "45%".
     */
    fun queueText(): String {
        return if (processingManager!!.processCount() > 1) String.format(
            Locale.US, "%d/%d", processingManager!!.currentIndex + 1, processingManager!!.processCount()
        )
        else String.format(
            Locale.US, "%d%%", processingManager!!.processList!![processingManager!!.currentIndex]!!.compressingFileInfo!!.compressionProcessPercentrage1
        )
    }

    fun hideProgressView() {
        multiControllerView?.visibility = View.GONE
    }

    override fun onExitRequested() {
        exitScreenOrFullscreen()
    }

    /**
     * Has two meanings depending on state. If the full-screen player is open, it closes only that
     * and, unless playback was paused, resumes the inline video of the current page at
     * savedPosition and restarts the ticker. Otherwise it stops every page's video, releases the
     * queue, notifies the pager adapter, opens HomeScreenActivity carrying fromNotification, and
     * finishes this activity.
     */
    fun exitScreenOrFullscreen() {
        if ((findViewCached(R.id.ly_full_video_play)!!).visibility == View.VISIBLE) {
            (findViewCached(R.id.videoView) as VideoView?)!!.b(false)
            (findViewCached(R.id.ivPlayPause) as ImageView?)!!.visibility = View.VISIBLE
            (findViewCached(R.id.ly_full_video_play)!!).visibility = View.GONE
            if (!this@MutipleProcessScreenActivity.isFullScreenPaused) {
                val viewPager =
                    findViewCached(
                        R.id.videoSlidder
                    ) as ViewPager?
                viewPager!!.getChildAt(
                    (findViewCached(R.id.videoSlidder) as ViewPager?)!!.currentItem
                )?.apply {
                    val videoView = findViewById<View>(R.id.video_view) as VideoView
                    val playButton = findViewById<View>(R.id.iv_play)
                    videoView.visibility = View.VISIBLE
                    // Hands the last full-screen position to the inline player so playback
                    // continues from the same point.
                    videoView.c(savedPosition)
                    videoView.d()
                    playButton.visibility = View.INVISIBLE
                }
                restartPlaybackTicker()
                isFullScreenPaused = false
            }
        } else {
            // Failures while stopping page videos are logged and ignored, so leaving the screen is
            // never blocked by a missing view.
            try {
                val childCount = (findViewCached(R.id.videoSlidder) as ViewPager?)!!.childCount
                for (i in 0 until childCount) {
                    (findViewCached(R.id.videoSlidder) as ViewPager?)!!.getChildAt(
                        i
                    )?.let { view ->
                        val videoView = view.findViewById<View>(R.id.video_view) as VideoView
                        if (videoView.a()) videoView.b(false)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (processingManager != null) {
                processingManager!!.release()
            }
            try {
                if ((findViewCached(R.id.videoSlidder) as ViewPager?)!!.adapter != null) {
                    (findViewCached(
                        R.id.videoSlidder
                    ) as ViewPager?)!!.adapter!!.k()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            startActivity(
                Intent(
                    this, HomeScreenActivity::class.java
                ).putExtra("FROM_NOTIFICATION_KEY", fromNotification)
            )
            finish()
        }
    }

    /**
     * Switches the screen into processing mode. The foreground-service start is posted to the main
     * looper, so when this is called from onCreate it runs after onCreate returns. Ads are
     * requested into the progress container only for non-subscribers; subscribers get the banner
     * hidden. Finally the running flag is persisted and the progress view replaces the controller.
     */
    fun startMultiProcessing() {
        isReady = false
        val str = "startForegroundService: " + processingManager!!.processCount()
        Handler(Looper.getMainLooper()).post(StartForegroundServiceRunnable(this))


        if (!MyApplication.appContext()!!.getSharedPreferences(
                "video_compressor_shared_pref", MODE_PRIVATE
            ).getBoolean("is_sunscribed", false)
        ) {
            com.technozer.customadstimer.a.a(
                this@MutipleProcessScreenActivity,
                adContainerProcess,
                shimmerProgress,
                SetAdData.RECTANGLE_BANNER_ID_1,
                SetAdData.RECTANGLE_BANNER_ID_2,
                SetAdData.RECTANGLE_BANNER_ID_3,
                SetAdData.SHOW_BANNER_SQUARE_PROCESSING_ACTIVITY,
                null
            )
        } else {
            shimmerProgress?.c()
            bannerContainerProgress?.visibility =
                View.GONE
        }
        // Persisted with commit, so the true status is on disk before the progress view is shown.
        saveProcessingStatus(true)
        hideProgressView()
        progressView?.visibility = View.VISIBLE
    }

    /**
     * When the empty-list message is visible, back always exits. Otherwise a queue that is neither
     * cancelled nor still running exits through exitScreenOrFullscreen. A screen opened neither
     * from a notification nor to start a batch just finishes and returns to the caller. In the
     * remaining case back exits only when the progress view is hidden, so it is ignored while a
     * batch is shown running.
     */
    override fun onBackPressed() {
        if (emptyMessageView!!.visibility != View.VISIBLE) {
            val cancelled = processingManager?.isCancelled
            if (!cancelled!!) {
                val completed = processingManager?.isCompleted
                if (completed!!) {
                    exitScreenOrFullscreen()
                    return
                }
            }

            if (!fromNotification && intent != null && !intent.getBooleanExtra("START_MULTI_PROCESS", false)) {
                finish()
                return
            }
            if (progressView!!.visibility != View.VISIBLE) exitScreenOrFullscreen()
            return
        }
        exitScreenOrFullscreen()
    }

    /**
     * Routes the share buttons. Most of them go to shareToApp with a target package and a display
     * name for the install prompt. The general share button is debounced, and the email button
     * builds its own intent. Only the email branch can reach the toast after the when, which
     * happens when the list is empty or the current page is past its end.
     */
    override fun onClick(v: View) {
        var packageName: String? = null
        var prefix: String
        when (v.id) {
            R.id.imgFacebook -> {
                packageName = "com.facebook.katana"
                prefix = "Facebook"
                shareToApp(packageName, prefix)
                return
            }

            R.id.imgWhatsApp -> {
                packageName = "com.whatsapp"
                prefix = "Whatsapp"
                shareToApp(packageName, prefix)
                return
            }

            R.id.imgInstagram -> {
                packageName = "com.instagram.android"
                prefix = "Instagram"
                shareToApp(packageName, prefix)
                return
            }

            R.id.imgShare -> {
                val currentTime = SystemClock.elapsedRealtime()
                // Debounce: taps less than 1000 ms apart are dropped. For example, taps at 5000
                // and 5600 ms keep only the first.
                if (currentTime - this.lastShareClickTime < 1000L) {
                    return
                }

                this.lastShareClickTime = SystemClock.elapsedRealtime()

                val list = multiProcessList
                if (list != null && !list.isEmpty()) {
                    val position =
                        (findViewCached(R.id.videoSlidder) as ViewPager?)!!.currentItem
                    // The pager page can outnumber the process list, so the index is
                    // bounds-checked before the output path is read.
                    if (position < list.size) {
                        FileShareHelper.shareFile(
                            this, list[(findViewCached(R.id.videoSlidder) as ViewPager?)!!.currentItem]!!.compressingFileInfo!!.outputFilePath
                        )
                    }
                }
                return
            }

            R.id.imgmailShare -> {
                val list = multiProcessList
                if (list != null && !list.isEmpty()) {
                    val position =
                        (findViewCached(R.id.videoSlidder) as ViewPager?)!!.currentItem
                    if (position < list.size) {
                        val item = list[position]
                        val path = item!!.compressingFileInfo!!.outputFilePath
                        val file = File(path!!)
                        // A missing output file leaves the branch silently, with no toast.
                        if (file.exists()) {
                            val uri = Uri.fromFile(file)
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.type = "message/rfc822"
                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                            try {
                                startActivity(Intent.createChooser(intent, "Share via"))
                            } catch (e: ActivityNotFoundException) {
                                Toast.makeText(this, "No Email client found", 0).show()
                            }
                        }
                        return
                    }
                }
            }

            R.id.imgTwitter -> {
                packageName = "com.twitter.android"
                prefix = "Twitter"
                shareToApp(packageName, prefix)
                return
            }

            R.id.imgMessenger -> {
                packageName = "com.facebook.orca"
                prefix = "Messenger"
                shareToApp(packageName, prefix)
                return
            }

            else -> return
        }

        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
    }

    /**
     * Sets up the window, ads, shared components, click listeners and view references, then either
     * starts the batch at once or waits for the media list. Window features have to be requested
     * before setContentView, which is why the flags come first.
     */
    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_multiple_process_screen)
        if (!(MyApplication.appContext()!!.getSharedPreferences(
                "video_compressor_shared_pref", MODE_PRIVATE
            ).getBoolean("is_sunscribed", false))
        ) {
            SetAdData.getAdDataFromConfig(this@MutipleProcessScreenActivity, false)
        }
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        processingManager = components()!!.processQueue()
        components()!!.fileRetriever()!!
        utilsHolder = components()?.fileRetriever()
        val holder = components()!!
        // The shared components hold a single Handler. It is created here on the main thread the
        // first time and reused afterwards, and uiHandler posts service progress through it.
        if (holder.handler == null) {
            holder.handler = Handler()
        }
        uiHandler = holder.handler
        (findViewCached(
            R.id.btn_back
        ) as ImageView).setOnClickListener(BackClickListener(this))

        adContainerProcess = findViewById(R.id.native_container_process)
        nativeContainerMulti = findViewById(R.id.native_container_multi)


        bannerContainerProgress = findViewById(R.id.default_banner_ad_container_progress)
        shimmerProgress =
            bannerContainerProgress!!.findViewById(R.id.shimmer_container_square)
        shimmerProgress!!.b()

        bannerContainerMulti = findViewById(R.id.default_banner_ad_container_multi)
        shimmerMulti =
            bannerContainerMulti!!.findViewById(R.id.shimmer_container_300)
        shimmerMulti!!.b()

        findViewById<View>(R.id.imgFacebook).setOnClickListener(this)
        findViewById<View>(R.id.imgWhatsApp).setOnClickListener(this)
        findViewById<View>(R.id.imgInstagram).setOnClickListener(this)
        findViewById<View>(R.id.imgShare).setOnClickListener(this)
        findViewById<View>(R.id.imgmailShare).setOnClickListener(this)
        findViewById<View>(R.id.imgMessenger).setOnClickListener(this)
        findViewById<View>(R.id.imgTwitter).setOnClickListener(this)
        (findViewCached(
            R.id.iv_next
        ) as ImageView?)!!.setOnClickListener(NextButtonListener(this))
        (findViewCached(
            R.id.iv_previous
        ) as ImageView?)!!.setOnClickListener(PreviousButtonListener(this))
        (findViewCached(
            R.id.iv_exitfullscreen
        ) as RelativeLayout?)!!.setOnClickListener(ExitFullscreenListener(this))
        (findViewCached(
            R.id.videoView
        ) as VideoView?)!!.setOnClickListener(VideoClickListener(this))
        findViewCached(
            R.id.list_item_video_clicker
        )!!.setOnClickListener(ItemClickListener(this))
        (findViewCached(
            R.id.ivPlayPause
        ) as ImageView?)!!.setOnClickListener(PlayPauseListener(this))
        durationStartView = findViewById(R.id.tvDuration1)
        durationEndView = findViewById(R.id.tvDuration)
        (findViewCached(
            R.id.sbVideo
        ) as SeekBar?)!!.setOnSeekBarChangeListener(SeekBarListener(this))
        multiControllerView =
            findViewById(R.id.view_multi_controller)
        progressView = findViewById(R.id.view_multi_progress)
        // The progress view's own back button is always hidden here, so back handling goes through
        // onBackPressed.
        findViewById<View>(R.id.btn_back_progress).visibility = View.GONE
        itemList = findViewById(
            R.id.ry_lulti_process_item_list
        )
        startButton = findViewById(R.id.btn_start)
        clearButton = findViewById(R.id.btn_clear)
        progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        processedCounter = findViewById<TextView>(R.id.tv_processed_counter)
        percentageView = findViewById<TextView>(R.id.tv_process_percentage)
        singleView = findViewById<View>(R.id.view_single)
        (findViewCached(
            R.id.btn_addtoqueue
        ) as TextView).setOnClickListener(AddToQueueListener(this))
        compressionNameView =
            findViewById<TextView>(R.id.tv_compression_name)
        cancelButton = findViewById(R.id.btn_cancel)
        val okButton = findViewById<Button>(R.id.btn_ok)
        emptyMessageView = findViewById<TextView>(
            R.id.tv_list_empty_message
        )
        customPathView = findViewById<TextView>(R.id.tv_custompath)
        // Start, clear and cancel each post their own ButtonEvent through one shared listener
        // type, keyed by the event value.
        bindClickEvent(
            startButton, ButtonEvent.ON_START_BTN_CLICKED
        )
        bindClickEvent(
            clearButton, ButtonEvent.ON_CLEAR_BTN_CLICKED
        )
        bindClickEvent(
            cancelButton, ButtonEvent.ON_CANCEL_BTN_CLICKED
        )
        fromNotification = intent.getBooleanExtra(
            "FROM_NOTIFICATION_KEY", false
        )
        Log.i(
            notificationTag, "onCreate: $fromNotification"
        )
        // A launch carrying START_MULTI_PROCESS goes straight to processing. Any other launch
        // registers for the media-list callback, which ends in onMediaFilesLoaded.
        if (intent.getBooleanExtra("START_MULTI_PROCESS", false)) {
            startMultiProcessing()
        } else {
            utilsHolder?.mediaListListeners?.addListener(this)
        }
        // When opened from a notification the list is not refreshed here; it is filled later, once
        // the service connects and reports.
        if (!fromNotification) {
            refreshMultiProcessList()
        }
    }

    /**
     * Unbinds at most once, and only when unbinding is enabled and a service is connected. Unless
     * keepServiceAlive is set, callback2 is cleared first so the service stops calling into this
     * activity. The ticker is removed afterwards so it cannot touch views after destruction.
     */
    public override fun onDestroy() {
        try {
            if (shouldUnbind == true && !isUnbinding) {
                if (compressingService != null) {
                    if (!keepServiceAlive!!) {
                        compressingService!!.callback2 = null
                    }
                }
                if (compressingService != null) {
                    isUnbinding = true
                    unbindService(this)
                }
            }
        } catch (e: IOException) {
            e.stackTrace
        }
        playbackHandler.removeCallbacks(playbackTicker)
        super.onDestroy()
    }

    /**
     * Marks the screen stopped and pauses both the full-screen player and every page's inline
     * player, showing each play icon again. Failures, such as a missing pager whose childCount
     * then throws, are logged and ignored.
     */
    public override fun onPause() {
        super.onPause()
        isStopped = true
        (findViewCached(R.id.videoView) as VideoView?)!!.b(false)
        (findViewCached(R.id.ivPlayPause) as ImageView?)?.visibility = View.VISIBLE
        try {
            val childCount = (findViewCached(R.id.videoSlidder) as ViewPager?)?.childCount!!
            for (i in 0 until childCount) {
                (findViewCached(R.id.videoSlidder) as ViewPager?)?.getChildAt(
                    i
                )?.let { view ->
                    val videoView = view.findViewById<View>(R.id.video_view) as VideoView
                    if (videoView.a()) videoView.b(false)
                    view.findViewById<View>(R.id.iv_play).visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels two notifications by id only when the progress view is gone, so a running batch
     * keeps its notification. For non-subscribers it then requests the native ad on each resume;
     * for subscribers it hides that container instead.
     */
    public override fun onResume() {
        super.onResume()
        if (progressView!!.visibility == View.GONE) {
            (getSystemService(
                NOTIFICATION_SERVICE
            ) as NotificationManager).cancel(2001)
            (getSystemService(
                NOTIFICATION_SERVICE
            ) as NotificationManager).cancel(222)
        }

        if (!(MyApplication.appContext()!!.getSharedPreferences(
                "video_compressor_shared_pref",
                MODE_PRIVATE
            ).getBoolean("is_sunscribed", false))
        ) {
            com.technozer.customadstimer.a.b(
                this@MutipleProcessScreenActivity,
                nativeContainerMulti,
                shimmerMulti,
                SetAdData.NATIVE_ID_1,
                SetAdData.NATIVE_ID_2,
                SetAdData.NATIVE_ID_3,
                SetAdData.SHOW_NATIVE_PROCESSING_ACTIVITY,
                R.layout.top_on_300dp, null
            )

        } else {
            shimmerMulti!!.c()
            bannerContainerMulti?.visibility =
                View.GONE
        }
    }

    /**
     * Assumes the binder is an FFmpegService.LocalBinder whose service is a
     * VideocompressingService; any other binder makes these casts throw. The activity registers as
     * the service's listener and marks itself attached. The follow-up work is delayed by one
     * second.
     */
    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
        val binder = iBinder as FFmpegService.LocalBinder
        compressingService = binder.getService() as VideocompressingService
        compressingService!!.callback2 = this
        compressingService!!.attached = true
        compressingService!!.updateNotificationMode(false)
        val builder = StringBuilder("onServiceConnected: ")
        builder.append(compressingService!!.executing).append(" ").append(fromNotification)
        Handler().postDelayed(ServiceConnectedRunnable(this, "onServiceConnected: "), 1000)
    }

    /**
     * Binds on every start with BIND_AUTO_CREATE, which creates the service if it is not running.
     * The binding is released only in onDestroy, because onStop does nothing.
     */
    public override fun onStart() {
        super.onStart()
        isStopped = false
        bindService(
            Intent(this, VideocompressingService::class.java), this, BIND_AUTO_CREATE
        )
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(222)
    }

    public override fun onStop() {
        super.onStop()
    }

    override fun onServiceDisconnected(componentName: ComponentName) {}

    override fun onBindingDied(componentName: ComponentName) {}

    /**
     * The view must be non-null; a missing view throws here during onCreate.
     */
    fun bindClickEvent(view: View?, buttonEvent: ButtonEvent) {
        view!!.setOnClickListener(ButtonEventClickListener(this, buttonEvent))
    }

    /**
     * Runs when the service reports the whole queue done. It hides the progress view, builds the
     * results pager from multiProcessList starting on page 0 (so the previous arrow is hidden),
     * and fills the detail labels from the first item only. It then clears the running flag,
     * starts the two cleanup threads, marks the screen ready and resets the encoder statistics.
     */
    override fun onQueueFinished() {
        progressView?.visibility = View.GONE
        (findViewCached(R.id.clickable)!!).visibility = View.GONE
        val list = multiProcessList
        if (list != null && list.size != 0) {
            pagerAdapter = ProcessPagerAdapter(this, this, list)
            (findViewCached(R.id.iv_previous) as ImageView?)!!.visibility = View.GONE
            // The next arrow is shown only when there is more than one result to page to.
            if (list.size != 1) {
                (findViewCached(R.id.iv_next) as ImageView?)!!.visibility = View.VISIBLE
            } else {
                (findViewCached(R.id.iv_next) as ImageView?)!!.visibility = View.GONE
            }
            (findViewCached(R.id.videoSlidder) as ViewPager?)!!.adapter = pagerAdapter
            val textView = findViewCached(
                R.id.tv_original_resolution
            ) as TextView?
            textView!!.text = list[0]!!.compressingFileInfo!!.resolution
            (findViewCached(
                R.id.tv_compressed_resolution
            ) as TextView?)!!.text = list[0]!!.compressingFileInfo!!.outputResolution
            (findViewCached(
                R.id.tv_size_original
            ) as TextView?)!!.text = list[0]!!.compressingFileInfo!!.inputFileSize
            // Shows the output path with the emulated storage root shortened. For example,
            // "/storage/emulated/0/Movies/a.mp4" becomes "PhoneStorage/Movies/a.mp4".
            customPathView!!.text =
                list[0]!!.compressingFileInfo!!.outputFilePath!!.replace(
                    "/storage/emulated/0",
                    "PhoneStorage",
                    false
                )
            (findViewCached(R.id.tv_size_compressed) as TextView?)!!.text =
                list[0]!!.compressingFileInfo!!.outputFileSize

            (findViewCached(
                R.id.videoSlidder
            ) as ViewPager?)!!.b(PageResetListener(this))

            // the compressed file replaces the original, so the original is deleted
            if (list[0]!!.compressingFileInfo!!.isIsreplacewithoriginal) {
                // Only the first item's replace flag and input path are checked, so with several
                // results only that one original can be deleted here.
                val file = File(list[0]!!.compressingFileInfo!!.inputFilePath!!)
                if (file.exists()) {
                    // Looks the original up in the media store by its absolute path. If it is
                    // found, it is deleted through its content URI, which also drops the index
                    // entry.
                    val projection = arrayOf(MediaStore.Video.Media._ID)
                    val selection = MediaStore.Video.Media.DATA + " = ?"
                    val selectionArgs = arrayOf<String?>(
                        file.absolutePath
                    )

                    val resolver = contentResolver
                    val cursor = resolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        null
                    )

                    if (cursor != null && cursor.moveToFirst()) {
                        val id = cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                        )
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        resolver.delete(uri, null, null)
                    } else {
                        // not found in the media store: delete the file directly
                        if (file.exists()) {
                            try {
                                file.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // The cursor is closed on both branches and may be null when the query fails.
                    cursor?.close()
                }
            }


        }
        (findViewCached(R.id.success_control_panel) as ConstraintLayout?)!!.visibility =
            View.VISIBLE
        if (!getSharedPreferences(
                "video_compressor_shared_pref", MODE_PRIVATE
            ).getBoolean("isRated", false)
        ) {
            // Shows the rating prompt after five seconds unless the user has already rated.
            Handler().postDelayed(RateDialogRunnable(this), 5000)
        }
        refreshMultiProcessList()
        saveProcessingStatus(false)

        try {
            val t = Thread(CacheCleanupTask.instance)
            t.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Set only after both cleanup threads have been launched, though they may still be
        // running.
        isReady = true

        try {
            val t = Thread(CleanupTask.instance)
            t.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Drops the statistics callback and clears the collected statistics, so the next batch
        // does not start from old values.
        Config.enableStatisticsCallback(null)
        Config.resetStatistics()
        // Cancels the progress notification only while the screen is visible; a stopped screen
        // leaves it in place.
        if (!isStopped) (getSystemService(
            NOTIFICATION_SERVICE
        ) as NotificationManager).cancel(2001)
    }

    /**
     * Shares the current page's output file with one target app. The promotional text uses this
     * app's own package name, not the target's. If the target is not installed, a prompt naming
     * appName is shown. An empty list or an out-of-range page falls through to the generic error
     * toast.
     */
    fun shareToApp(pkg: String, appName: String) {
        val processes = multiProcessList
        if (processes != null && !processes.isEmpty()) {
            val pos = (findViewCached(
                R.id.videoSlidder
            ) as ViewPager?)!!.currentItem
            if (pos < processes.size) {
                val outputPath = processes[(findViewCached(
                    R.id.videoSlidder
                ) as ViewPager?)!!.currentItem]?.compressingFileInfo?.outputFilePath
                // A null output path throws here, because the path is forced non-null.
                val shareFile = File(
                    outputPath!!
                )
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile))
                shareIntent.type = "video/mp4"
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    """Try out this amazing app from playstore http://play.google.com/store/apps/details?id=$packageName """.trimIndent()
                )
                if (isPackageExist(pkg)) {
                    shareIntent.setPackage(pkg)
                    startActivity(Intent.createChooser(shareIntent, "Share via"))
                } else {
                    Toast.makeText(this, "Please Install $appName", Toast.LENGTH_SHORT).show()
                }
                return
            }
        }
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns true only if the package manager returns info for the package; any exception,
     * including not-found, gives false.
     */
    private fun isPackageExist(target: String): Boolean {
        return try {
            packageManager.getPackageInfo(target, 1)
            true
        } catch (e: java.lang.Exception) {
            false
        }
    }

    /**
     * Writes the batch-running flag with commit, which blocks until the preferences are on disk.
     * It is called with true from startMultiProcessing and with false from onQueueFinished.
     */
    fun saveProcessingStatus(status: Boolean) {
        val sharedPreferences = getSharedPreferences(
            "video_compressor_shared_pref", MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        editor.putBoolean("multiple_process_status_active", status)
        editor.commit()
    }

    /**
     * Service callbacks may arrive off the main thread, so the view update is posted through the
     * shared uiHandler from onCreate.
     */
    override fun onProgressChanged(progress: Int) {
        uiHandler!!.post(ProgressChangeRunnable(this, progress))
    }

    /**
     * Removes any pending tick before posting a new one, so repeated calls never start a second
     * loop. The first tick runs after 100 ms.
     */
    fun restartPlaybackTicker() {
        try {
            playbackHandler.removeCallbacks(playbackTicker)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        playbackHandler.postDelayed(playbackTicker, 100)
    }

    /**
     * Indexes past the end of the queue are ignored. Otherwise it updates the counter and the
     * "compressing" label from the chosen item's file name, moves the item list to that index, and
     * resyncs multiProcessList.
     */
    fun updateCurrentItem(index: Int) {
        if (processingManager!!.processList!!.size > index) {
            val label = queueText()
            processedCounter?.text = label
            val p = processingManager!!.processList?.get(index)
            val name =
                p!!.selectedFile!!.fileName!!
            compressionNameView?.text = getResources().getString(R.string.compressing_file) + " " + name
            itemList?.m0(index)
            refreshMultiProcessList()
        }
    }
}
