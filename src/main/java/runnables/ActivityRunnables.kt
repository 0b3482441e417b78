package runnables

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.MultipleProcessScreenActivity

/** Code 2: the running file's percentage reaches the batch screen's bar, counters and list. */
class ActivityIntRunnable(private val activity: MultipleProcessScreenActivity, private val value: Int, private val code: Int) : Runnable {
    override fun run() {
        if (code != 2) return
        (activity.findCachedView(R.id.progress_bar) as ProgressBar).progress = value
        (activity.findCachedView(R.id.tv_process_percentage) as TextView).text = "$value%"
        (activity.findCachedView(R.id.tv_processed_counter) as TextView).text = activity.formatProgressText()
        activity.itemListView?.adapter?.notifyDataSetChanged()
    }
}

/**
 * Code 29, a while after the service connects: logs the message and, while the batch is at work,
 * shows its progress panel with the file being compressed (a screen opened from the notification
 * starts without it).
 */
class ActivityMessageRunnable(private val activity: MultipleProcessScreenActivity, private val message: String, private val code: Int) : Runnable {
    override fun run() {
        if (code != 29 || activity.isFinishing) return
        val queue = activity.getAppComponent()!!.processQueue()
        Log.i("MultipleProcessScreen", message + activity.compressingService)
        if (queue.compressing) {
            activity.hideMultiController()
            activity.multiProgressView?.visibility = View.VISIBLE
            activity.findCachedView(R.id.success_control_panel)?.visibility = View.GONE
            activity.refreshMultiProcessList()
            activity.updateCurrentProcess(queue.currentIndex)
        }
    }
}
