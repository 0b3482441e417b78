package tasks

import android.net.Uri
import com.dorledor.videocompressor.activity.FilePickerActivity
import kotlin.jvm.internal.Ref

/**
 * Shared content held files that are no videos: tells so, then goes on with the count valid videos
 * of the list (off the main thread, as the picker reads each file), or, with none, stops loading.
 */
class InvalidFilesRunnable(
    private val activity: FilePickerActivity,
    private val validVideos: ArrayList<Uri>,
    private val count: Ref.IntRef
) : Runnable {
    override fun run() {
        activity.showInvalidFileMessage()
        if (count.element == 0) {
            activity.hideLoadingIndicator()
            return
        }
        Thread { activity.processUriList(count.element, validVideos) }.start()
    }
}
