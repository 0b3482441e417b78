package ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import adapters.ProcessListAdapter
import handlers.ActivityTask
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.AddToQueueVideoListActivity
import com.dorledor.videocompressor.activity.MultipleProcessScreenActivity
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.myenum.ButtonEvent
import com.dorledor.videocompressor.services.VideocompressingService
import status.CompressionStatus

/**
 * The batch screen's clicks, by code: 0 back, 1 and 8 the next page, 2 and 9 the previous one,
 * 3 leaves fullscreen, 4 and 5 a tap on the fullscreen video plays or pauses it, 6 its play
 * button, 7 opens the queue screen.
 */
class ScreenClickListener(private val activity: MultipleProcessScreenActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val pager = activity.findCachedView(R.id.videoSlidder) as ViewPager
        val player = activity.findCachedView(R.id.videoView) as VideoView
        val playButton = activity.findCachedView(R.id.ivPlayPause) as ImageView
        when (code) {
            0 -> activity.onBackPressed()
            1, 8 -> pager.currentItem = pager.currentItem + 1
            2, 9 -> pager.currentItem = pager.currentItem - 1
            3 -> activity.onExitRequested()
            4, 5 -> if (player.isPlaying()) {
                player.pause(false)
                playButton.visibility = View.VISIBLE
            } else {
                player.start()
                playButton.visibility = View.INVISIBLE
            }
            6 -> {
                player.start()
                playButton.visibility = View.INVISIBLE
            }
            7 -> activity.startActivity(Intent(activity, AddToQueueVideoListActivity::class.java))
        }
    }
}

/** The preview of the selected files: the arrows show only where there is a page to go to. */
class MediaPageChangeListener(private val activity: MultipleProcessScreenActivity, private val files: ArrayList<MediaFile>) :
    ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        showArrows(activity, position, files.size)
    }
}

/** The results: the page's resolutions, sizes and path fill the panel, and the arrows follow. */
class ResultPageChangeListener(private val activity: MultipleProcessScreenActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val processes = activity.multiProcessAdapter.processes
        showArrows(activity, position, processes.size)
        val info = processes.getOrNull(position)?.compressingFileInfo ?: return
        (activity.findCachedView(R.id.tv_original_resolution) as TextView).text = info.resolution
        (activity.findCachedView(R.id.tv_compressed_resolution) as TextView).text = info.outputResolution
        (activity.findCachedView(R.id.tv_size_original) as TextView).text = info.inputFileSize
        (activity.findCachedView(R.id.tv_size_compressed) as TextView).text = info.outputFileSize
        activity.customPathView?.text = info.outputFilePath?.replace("/storage/emulated/0", "PhoneStorage")
    }
}

private fun showArrows(activity: MultipleProcessScreenActivity, position: Int, count: Int) {
    activity.findCachedView(R.id.iv_previous)?.visibility = if (position > 0) View.VISIBLE else View.GONE
    activity.findCachedView(R.id.iv_next)?.visibility = if (position < count - 1) View.VISIBLE else View.GONE
}

/** The fullscreen player's bar: letting go of it seeks the video there. */
class VideoSeekBarListener(private val activity: MultipleProcessScreenActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        (activity.findCachedView(R.id.videoView) as VideoView).seekTo(seekBar.progress.toLong())
    }
}

/**
 * The batch screen's posted steps, by code: 0 the batch starts (the progress panel and the queue's
 * list show, and the compressing service is started unless it is at work already), 1 the rate
 * prompt (the player's, ActivityTask code 7).
 */
class ProcessScreenTask(private val activity: MultipleProcessScreenActivity, private val code: Int) : Runnable {
    override fun run() {
        when (code) {
            0 -> {
                val queue = activity.getAppComponent()!!.processQueue()
                activity.findCachedView(R.id.success_control_panel)?.visibility = View.GONE
                activity.itemListView?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                activity.itemListView?.adapter = ProcessListAdapter(queue.processes()!!)
                if (!queue.compressing) {
                    ContextCompat.startForegroundService(activity, Intent(activity, VideocompressingService::class.java))
                }
            }
            1 -> ActivityTask(activity, 7).run()
        }
    }
}

/**
 * The queue's buttons: start the batch, clear the waiting queue, or cancel the batch (the waiting
 * files are dropped and the running one stops; the results of those done show).
 */
class QueueActionClickListener(
    private val activity: MultipleProcessScreenActivity,
    private val action: ButtonEvent,
    private val code: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val queue = activity.getAppComponent()!!.processQueue()
        when (action) {
            ButtonEvent.ON_START_BTN_CLICKED -> activity.startMultiProcess()
            ButtonEvent.ON_CLEAR_BTN_CLICKED -> {
                queue.reset()
                activity.refreshMultiProcessList()
            }
            ButtonEvent.ON_CANCEL_BTN_CLICKED -> {
                for (process in queue.processes()!!) {
                    val info = process.compressingFileInfo ?: continue
                    if (info.compressionProcessStatus == CompressionStatus.IN_QUEUE) info.compressionProcessStatus = CompressionStatus.FAILED
                }
                activity.compressingService?.ffmpegRunner?.cancel()
            }
            else -> {}
        }
    }
}
