package adapters

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.MultiProcess
import java.io.File

/**
 * Pages of videos, one file each, with its name and a player that the play button (or a tap on
 * the video) starts and pauses; the screen's listener gets the clicks on the rest of a page.
 */
open class VideoPagerAdapter(
    private val activity: Activity,
    private val listener: View.OnClickListener?,
    val paths: List<String?>
) : PagerAdapter() {

    override fun getCount(): Int = paths.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(activity).inflate(R.layout.item_video_page, container, false)
        val path = paths[position]
        page.findViewById<TextView>(R.id.tv_page_name).text = path?.let { File(it).name }
        val videoView = page.findViewById<VideoView>(R.id.video_view)
        val playButton = page.findViewById<View>(R.id.iv_play)
        val toggle = View.OnClickListener {
            if (videoView.isPlaying()) {
                videoView.pause(false)
                playButton.visibility = View.VISIBLE
            } else if (path != null) {
                if (videoView.getDuration() <= 0) videoView.setVideoURI(Uri.fromFile(File(path)))
                videoView.start()
                playButton.visibility = View.INVISIBLE
            }
        }
        playButton.setOnClickListener(toggle)
        page.findViewById<View>(R.id.videoview_container).setOnClickListener(toggle)
        listener?.let { page.setOnClickListener(it) }
        // The pager keeps only the pages near the current one, so a page is found by its position.
        page.tag = position
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as View)
    }

    override fun isViewFromObject(view: View, page: Any): Boolean = view === page
}

/** The selected files as pages. */
class MediaPagerAdapter(activity: Activity, files: ArrayList<MediaFile>?) :
    VideoPagerAdapter(activity, null, files.orEmpty().map { it.filePath })

/** The outputs of a finished batch as pages. */
class ResultPagerAdapter(activity: Activity, listener: View.OnClickListener?, val processes: ArrayList<MultiProcess>) :
    VideoPagerAdapter(activity, listener, processes.map { it.compressingFileInfo?.outputFilePath })
