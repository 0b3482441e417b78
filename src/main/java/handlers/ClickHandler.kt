package handlers

import android.view.View
import android.widget.ImageView
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.VideoPlayActivity

/**
 * The clicks of VideoPlayActivity's inline player, by code: 0 back, 1 a tap on the playing video
 * pauses it, 2 a tap on the small video area plays or pauses it, 3 the play button plays it,
 * 4 leaves fullscreen, 5 goes fullscreen from the inline position.
 */
class ClickHandler(private val activity: VideoPlayActivity, private val code: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        val videoView = activity.findViewById<VideoView>(R.id.video_view)
        val playButton = activity.findViewById<ImageView>(R.id.iv_play)
        when (code) {
            0, 4 -> activity.onBackPressed()
            1 -> if (videoView.isPlaying()) pause(videoView, playButton)
            2 -> if (videoView.isPlaying()) pause(videoView, playButton) else play(videoView, playButton)
            3 -> play(videoView, playButton)
            5 -> {
                pause(videoView, playButton)
                activity.currentPosition = videoView.currentPosition.toInt()
                activity.findViewById<View>(R.id.ly_full_video_play).visibility = View.VISIBLE
                activity.findViewById<VideoView>(R.id.videoView_fullscreen).seekTo(activity.currentPosition.toLong())
                activity.findViewById<View>(R.id.ivPlayPause).performClick()
            }
        }
    }

    private fun pause(videoView: VideoView, playButton: ImageView) {
        videoView.pause(false)
        playButton.visibility = View.VISIBLE
        activity.progressHandler.removeCallbacks(activity.progressUpdater)
    }

    private fun play(videoView: VideoView, playButton: ImageView) {
        activity.findViewById<View>(R.id.ry_thumb_container).visibility = View.GONE
        playButton.visibility = View.GONE
        videoView.start()
        activity.completed = false
        activity.restartProgressUpdates()
    }
}
