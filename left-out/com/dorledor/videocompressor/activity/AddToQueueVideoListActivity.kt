/*
 * Shows a two-tab screen, with videos being compressed on one tab and finished videos on the
 * other, and keeps the first tab in step with a bound VideocompressingService. onCreate builds the
 * pager from a VideoQueueFragment and a VideoQueueHolder, wires the delete-mode buttons, then
 * binds the service. onServiceConnected either takes the service's live ProcessQueue or, when the
 * service is idle, unbinds and loads the stored queue instead. Service callbacks for progress and
 * process selection go through refreshQueue, which hands the current process and list to the
 * fragment. onQueueFinished clears the status preference, starts cleanup, empties the queue list,
 * switches to the finished tab and unbinds.
 */
package com.dorledor.videocompressor.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.p
import com.arthenica.mobileffmpeg.Config
import com.google.android.material.tabs.TabLayout
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.CacheCleanupTask
import com.dorledor.videocompressor.Utilities.CleanupTask
import com.dorledor.videocompressor.adapter.QueuePagerAdapter
import com.dorledor.videocompressor.model.MultiProcess
import com.dorledor.videocompressor.multi_processing.ProcessQueue
import com.dorledor.videocompressor.services.FFmpegService
import com.dorledor.videocompressor.services.VideocompressingService
import com.dorledor.videocompressor.utils.PreferenceUtils

/**
 * The activity passes itself to bindService and unbindService as the connection, and it receives
 * progress callbacks only after onServiceConnected stores it in the service's callback2.
 */
class AddToQueueVideoListActivity : BaseActivity(), ServiceConnection, VideocompressingService.ProgressListener,
    BillingProcessor.IBillingHandler {
    private var billingProcessor: BillingProcessor? = null
    private var processQueue: ProcessQueue? = null
    /**
     * This flag and fromNotification read the same extra. This one stays fixed for back
     * navigation, while fromNotification is cleared by the first progress callback after binding.
     */
    private var openedFromNotification = false
    /**
     * While this is true, every progress callback refreshes the queue. It is set through the
     * companion's setCompressionRunning and cleared in onQueueFinished after the dialog is
     * dismissed.
     */
    private var compressionRunning = false
    var compressService: VideocompressingService? = null
    private var queueFragment: VideoQueueFragment? = null
    @JvmField
    var videoQueue: VideoQueueHolder? = null
    @JvmField
    var deleteModeActive = false
    private var fromNotification = false
    /**
     * Makes the first progress callback refresh the queue once, even when compressionRunning is
     * false.
     */
    private var isFirstUpdate = true
    /**
     * Set when the connection arrives and used only to gate the notification branch of
     * onProgressChanged.
     */
    private var serviceBound = false


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        window.addFlags(128)
        openedFromNotification = intent.getBooleanExtra("FROM_NOTIFICATION_KEY", false)
        setContentView(R.layout.activity_add_to_queue_video_list)

        billingProcessor = BillingProcessor(
            this,
            resources.getString(R.string.iap_licence_key),
            resources.getString(
                R.string.merchant_id
            ),
            this
        )
        billingProcessor?.l()

        // Every delete-mode control starts hidden. The page listener and showDeleteControls reveal
        // them later.
        findViewById<LinearLayout>(R.id.ly_delete_convertedvideo_container).visibility = View.GONE
        findViewById<ImageView>(R.id.ic_reverse).visibility = View.GONE
        findViewById<ImageView>(R.id.ic_selectall).visibility = View.GONE
        findViewById<ImageView>(R.id.ic_deleteconfirm).visibility = View.GONE
        findViewById<ImageView>(R.id.ic_videodelete).visibility = View.GONE

        val titles = arrayOf(getString(R.string.compressing), getString(R.string.compressed))

        queueFragment = VideoQueueFragment()
        videoQueue = VideoQueueHolder()

        findViewById<ImageView>(R.id.ic_deleteconfirm).setOnClickListener(
            DeleteConfirmClickListener(
                this
            )
        )
        findViewById<ImageView>(R.id.ic_selectall).setOnClickListener(SelectAllClickListener(this))
        findViewById<ImageView>(R.id.ic_reverse).setOnClickListener(ReverseClickListener(this))
        findViewById<ImageView>(R.id.ic_videodelete).setOnClickListener(
            VideoDeleteClickListener(
                this
            )
        )

        fromNotification = intent.getBooleanExtra("FROM_NOTIFICATION_KEY", false)

        // The flag must reach the fragment before the adapter attaches it to the pager.
        queueFragment!!.fromNotification = this.fromNotification
        QueuePagerAdapter(supportFragmentManager, titles).apply {
            compressingFragment = this@AddToQueueVideoListActivity.queueFragment
            compressedFragment = videoQueue
            findViewById<ViewPager>(R.id.queue_viewpager).adapter =
                this
        }
        findViewById<TabLayout>(R.id.tab_layout_videolist).setupWithViewPager(
            findViewById<ViewPager>(
                R.id.queue_viewpager
            )
        )
        // After a successful compression the screen opens on index 1, the finished tab.
        if (intent.getBooleanExtra("compressSuccess", false)) {
            findViewById<ViewPager>(R.id.queue_viewpager).currentItem = 1
        }

        this.findViewById<ViewPager>(R.id.queue_viewpager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            // Page 1 shows the delete controls only when the finished list has items. Any other
            // page hides them and turns off selection in the holder's adapter. If the adapter is
            // missing it is built from the holder's recycler view first. If there is no recycler
            // view yet, nothing is reset, and any exception is swallowed.
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    if (videoQueue!!.videoList.size > 0) showDeleteControls()
                    return
                }
                this@AddToQueueVideoListActivity.findViewById<ImageView>(R.id.ic_videodelete).visibility =
                    View.GONE
                this@AddToQueueVideoListActivity.findViewById<LinearLayout>(R.id.ly_delete_convertedvideo_container).visibility =
                    View.GONE
                val holder = videoQueue!!
                try {
                    if (holder.videoAdapter == null) {
                        if (holder.recyclerView == null) return
                        holder.initAdapter()
                        holder.videoAdapter?.setVideoList(holder.videoList)
                    }
                    holder.videoAdapter?.selectionMode = false
                    holder.videoAdapter?.allSelected = false
                    holder.videoAdapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                }
            }
        })

        // The service connection arrives later in onServiceConnected. Until then processQueue is
        // null and refreshQueue does nothing.
        bindService(
            Intent(this, VideocompressingService::class.java),
            this as ServiceConnection,
            BIND_AUTO_CREATE
        )

    }

    /**
     * Puts the finished tab in its resting state. The container is shown, the delete icon appears
     * only for a non-empty list, and the select-all, reverse and confirm icons stay hidden with
     * deleteModeActive false.
     */
    fun showDeleteControls() {
        findViewById<LinearLayout>(R.id.ly_delete_convertedvideo_container).visibility =
            View.VISIBLE
        if (videoQueue!!.videoList.size > 0) {
            findViewById<ImageView>(R.id.ic_videodelete).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.ic_reverse).visibility = View.GONE
        findViewById<ImageView>(R.id.ic_selectall).setImageResource(R.drawable.ic_delete_select_all)
        findViewById<ImageView>(R.id.ic_selectall).visibility = View.GONE
        findViewById<ImageView>(R.id.ic_deleteconfirm).visibility = View.GONE
        deleteModeActive = false
    }

    /**
     * The queue is refreshed with processChanged set to true, and ProgressUiRunnable is then
     * posted to the UI thread.
     */
    override fun onProcessSelected(index: Int) {
        refreshQueue(true)
        runOnUiThread(ProgressUiRunnable(this))
    }

    /**
     * An empty queue sends a null active process and an empty list. Otherwise currentIndex must
     * fall inside the list: with 3 processes, index 1 makes the second one active, while index 3
     * returns without any update.
     */
    fun refreshQueue(processChanged: Boolean) {
        val activeProcess: MultiProcess?
        val arrayList: List<MultiProcess>
        val fragment: VideoQueueFragment
        val processQueue = processQueue
        if (processQueue != null) {
            if (processQueue.getProcessCount() == 0 || processQueue.processList?.size == 0) {
                fragment = queueFragment!!
                activeProcess = null
                arrayList = ArrayList()
            } else {
                if (processQueue.currentIndex < processQueue.processList!!.size) {
                    fragment = queueFragment!!
                    activeProcess = processQueue.processList!![processQueue.currentIndex]
                    arrayList = processQueue.processList!!
                } else {
                    return
                }
            }
            fragment.updateProgress(processChanged, activeProcess, arrayList)
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName) {}

    /**
     * The connection may already have been released in onServiceConnected or onQueueFinished.
     * Unbinding twice throws, so the exception is caught and logged.
     */
    override fun onDestroy() {
        try {
            unbindService(this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // When the screen was opened from a notification or after a success, Back first opens
        // HomeScreenActivity with CLEAR_TOP and NEW_TASK. In every case this activity then
        // finishes.
        if (openedFromNotification || intent.getBooleanExtra("compressSuccess", false)) {
            Intent(this, HomeScreenActivity::class.java).apply {
                flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this)
            }
        }
        finish()
    }

    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
        // The cast expects the binder to be FFmpegService.LocalBinder with a
        // VideocompressingService inside. Any other binder throws ClassCastException.
        compressService = (iBinder as FFmpegService.LocalBinder).service as VideocompressingService
        compressService!!.callback2 = this

        compressService!!.updateNotificationMode(true)

        serviceBound = true
        // A running service supplies its own live queue. An idle one has its notification
        // cancelled and is unbound, and the queue is loaded from the store.
        if (compressService!!.executing) {
            processQueue = compressService!!.processQueue
            queueFragment?.loadQueue()
        } else {
            // Service is idle: release it and fall back to the stored queue
            compressService!!.notificationHelper!!.cancelNotification()
            unbindService(this)
            processQueue = getQueueStore()!!.loadProcessQueue()
            queueFragment?.loadQueue()

            // An empty stored queue resets "multiple_process_status_active" to false. This step is
            // skipped when no application instance is available.
            if (processQueue?.getProcessCount() == 0) {
                MyApplication.getInstance()?.let { context ->
                    PreferenceUtils.setValue(
                        context,
                        java.lang.Boolean.TYPE,
                        "multiple_process_status_active",
                        java.lang.Boolean.valueOf(false)
                    )
                }
            }
        }
    }

    /**
     * The progress value is not read; each call only decides whether to refresh. The notification
     * branch returns early and leaves isFirstUpdate true, so the next call refreshes too. When
     * compressionRunning is true, that first call refreshes twice.
     */
    override fun onProgressChanged(progress: Int) {
        if (compressService!!.callback2 == null) compressService!!.callback2 = this

        if (serviceBound && fromNotification) {
            fromNotification = false
            refreshQueue(false)
            return
        }
        if (isFirstUpdate) {
            isFirstUpdate = false
            refreshQueue(false)
        }
        if (compressionRunning.equals(java.lang.Boolean.valueOf(true))) {
            refreshQueue(false)
        }
    }

    /**
     * The status preference is cleared first, so other screens see that no multi-process run is
     * active.
     */
    override fun onQueueFinished() {
        MyApplication.getInstance()?.let { context ->
            PreferenceUtils.setValue(
                context,
                java.lang.Boolean.TYPE,
                "multiple_process_status_active",
                java.lang.Boolean.valueOf(false)
            )
        }
        // Each cleanup task runs on its own thread. If one fails to start, the error is logged and
        // the rest of the teardown still runs.
        try {
            Thread(CacheCleanupTask).start()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        try {
            Thread(CleanupTask).start()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        if (queueFragment != null) {
            val dialog = queueFragment!!.processingDialog
            // The dialog is dismissed only while the fragment's host is still alive, and then that
            // host's compressionRunning is cleared. If the host is gone but the dialog still
            // shows, an error toast is shown through the application context instead.
            if (dialog != null && dialog.isShowing && queueFragment!!.activity != null &&
                !queueFragment!!.activity!!.isFinishing()
            ) {
                queueFragment!!.processingDialog?.dismiss()
                try {
                    (queueFragment!!.activity as AddToQueueVideoListActivity?)!!.compressionRunning =
                        false
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            } else if (dialog?.isShowing() == true) {
                Toast.makeText(
                    MyApplication.getInstance(),
                    MyApplication.getInstance()?.resources?.getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // An empty list clears the items from the compressing tab.
            val videoListAdapter = queueFragment!!.queueAdapter
            videoListAdapter?.updateList(ArrayList())
        }

        videoQueue?.refreshVideos()
        // The finished videos are reloaded and the pager moves to them.
        findViewById<ViewPager>(R.id.queue_viewpager).setCurrentItem(1)

        // The queue is reset before the service is released, so a later refreshQueue finds no
        // leftover processes.
        processQueue?.reset()

        try {
            unbindService(this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Removes the FFmpeg statistics callback and resets the gathered statistics, so the next
        // run starts from zero.
        com.arthenica.mobileffmpeg.Config.enableStatisticsCallback(null)
        com.arthenica.mobileffmpeg.Config.resetStatistics()
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
    }

    override fun k() {

    }

    override fun s() {
    }

    /**
     * The subscription flag is written with commit, which saves it synchronously, then read back
     * through the application context. When it is true, the ads are removed from the holder's
     * adContainer. Any exception in this block is swallowed.
     */
    override fun onProductPurchased(productId: String, details: p?) {
        if (!isFinishing) {
            try {
                Toast.makeText(this,"Subscription successfully", Toast.LENGTH_SHORT).show()
                val sharedPreferences = getSharedPreferences(
                    "video_compressor_shared_pref",
                    Context.MODE_PRIVATE
                )
                val edit = sharedPreferences.edit()
                edit.putBoolean("is_sunscribed", true)
                edit.commit()
                val fragment: Fragment = queueFragment!!
                // The host's finishing state is read but does not gate the message below
                if (fragment.activity != null) {
                    fragment.activity?.isFinishing!!
                }
                Toast.makeText(
                    MyApplication.getInstance(),
                    MyApplication.getInstance()?.resources?.getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
                val queue = videoQueue!!
                val context = MyApplication.getInstance()!!
                val sharedPreferences2 =
                    context.getSharedPreferences("video_compressor_shared_pref", 0)
                if (sharedPreferences2.getBoolean("is_sunscribed", false)) {
                    queue.adContainer!!.removeAllViews()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * setCompressionRunning is a JvmStatic so other classes can set the flag that makes
     * onProgressChanged refresh on every call.
     */
    companion object {
        @JvmField
        val DEFAULT_STATE = 0

        @JvmStatic
        fun setCompressionRunning(addToQueueVideoListActivity: AddToQueueVideoListActivity, running: Boolean) {
            addToQueueVideoListActivity.compressionRunning = running
        }
    }
}
