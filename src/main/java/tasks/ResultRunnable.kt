package tasks

import com.dorledor.videocompressor.activity.FilePickerActivity
import com.dorledor.videocompressor.model.VideoFile

/**
 * Hands a video read from a shared or picked uri to the picker on the main thread. A single uri
 * (fromVCA) goes straight to the current mode's screen; each uri of a list joins the selection.
 */
class ResultRunnable(
    private val activity: FilePickerActivity,
    private val media: VideoFile,
    private val fromVCA: Boolean
) : Runnable {
    override fun run() {
        if (fromVCA) activity.onFileSelected(media) else activity.onVideoToggled(media, true)
    }
}
