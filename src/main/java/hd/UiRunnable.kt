package hd

import com.dorledor.videocompressor.activity.CompressedVideoListActvity

/**
 * The outputs list attaches a tab's adapter to its list once the adapter is set up: code 0 the
 * video tab, code 1 the audio tab.
 */
class UiRunnable(private val activity: CompressedVideoListActvity, private val code: Int) : Runnable {
    override fun run() {
        if (code == 0) {
            activity.videoRecyclerView?.adapter = activity.videoAdapter
        } else {
            activity.audioRecyclerView?.adapter = activity.audioAdapter
        }
    }
}
