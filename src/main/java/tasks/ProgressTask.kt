package tasks

import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.VideoToAudioConverterActivity

/** Shows a conversion's progress on the video-to-audio screen; code 4: the percentage in the bar and the counter. */
class ProgressTask(
    private val activity: VideoToAudioConverterActivity,
    private val value: Int,
    private val code: Int
) : Runnable {
    override fun run() {
        if (code == 4) {
            activity.progressBar?.progress = value
            activity.processedCounter?.text = activity.getString(R.string.completed) + "\t" + value
        }
    }
}
