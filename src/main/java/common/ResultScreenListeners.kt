/*
 * Listeners for MultipleVideoPlayActivity's results screen. Each one looks up its views by id on
 * every event instead of holding them, and reads the activity's per-result lists by page index.
 * The button listener's code picks its action, the seek bar acts only on release, and the page
 * listener refreshes the info panel and arrows.
 */
package common

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.AddToQueueVideoListActivity
import com.dorledor.videocompressor.activity.MultipleVideoPlayActivity

/**
 * The results screen's clicks, by code: 0 back, 1 and 2 the next and previous page, 3 leaves
 * fullscreen, 4 and 5 a tap on the fullscreen video plays or pauses it, 6 its play button, 7 opens
 * the queue screen.
 */
class ButtonClickListener(private val activity: MultipleVideoPlayActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val pager = activity.findViewById<ViewPager>(R.id.videoSlidder)
        val player = activity.findViewById<VideoView>(R.id.videoView)
        val playButton = activity.findViewById<ImageView>(R.id.ivPlayPause)
        when (code) {
            0 -> activity.onBackPressed()
            1 -> pager.currentItem = pager.currentItem + 1
            2 -> pager.currentItem = pager.currentItem - 1
            3 -> {
                player.pause(false)
                activity.findViewById<View>(R.id.ly_full_video_play).visibility = View.GONE
            }
            // Codes 4 and 5 toggle playback. Pausing shows the play button again, and playing
            // hides it and restarts progress updates.
            4, 5 -> if (player.isPlaying()) {
                player.pause(false)
                playButton.visibility = View.VISIBLE
            } else {
                play(player, playButton)
            }
            6 -> play(player, playButton)
            7 -> activity.startActivity(Intent(activity, AddToQueueVideoListActivity::class.java))
        }
    }

    /**
     * Shared by the toggle and the play button: starts playback, hides the button, and has the
     * activity resume its progress updates.
     */
    private fun play(player: VideoView, playButton: ImageView) {
        player.start()
        playButton.visibility = View.INVISIBLE
        activity.startProgressUpdates()
    }
}

/** The fullscreen player's bar: letting go of it seeks the video there. */
class SeekBarChangeListener(private val activity: MultipleVideoPlayActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The progress is taken as milliseconds, so the bar's range must be set in the video's
        // duration in ms for the seek to land where the thumb is.
        activity.findViewById<VideoView>(R.id.videoView).seekTo(seekBar.progress.toLong())
    }
}

/** A result page: its resolutions, sizes and path fill the panel, and the arrows follow. */
class PageChangeListener(private val activity: MultipleVideoPlayActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // With 3 outputs, page 0 hides the previous arrow, and page 2 hides the next arrow because
        // 2 < 2 is false.
        activity.findViewById<View>(R.id.iv_previous).visibility = if (position > 0) View.VISIBLE else View.GONE
        activity.findViewById<View>(R.id.iv_next).visibility =
            if (position < activity.outputPaths.size - 1) View.VISIBLE else View.GONE
        // getOrNull leaves a field blank, instead of throwing, when a list is shorter than
        // outputPaths.
        activity.findViewById<TextView>(R.id.tv_original_resolution).text = activity.inputResolutions.getOrNull(position)
        activity.findViewById<TextView>(R.id.tv_compressed_resolution).text = activity.outputResolutions.getOrNull(position)
        activity.findViewById<TextView>(R.id.tv_size_original).text = activity.inputSizes.getOrNull(position)
        activity.findViewById<TextView>(R.id.tv_size_compressed).text = activity.outputSizes.getOrNull(position)
        // The shared-storage prefix reads as PhoneStorage, so "/storage/emulated/0/Movies/a.mp4"
        // shows as "PhoneStorage/Movies/a.mp4". When customPathView is null, nothing is set.
        activity.customPathView?.text = activity.outputPaths.getOrNull(position)?.replace("/storage/emulated/0", "PhoneStorage")
    }
}
