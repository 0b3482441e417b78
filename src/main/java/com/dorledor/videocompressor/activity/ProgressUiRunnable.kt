package com.dorledor.videocompressor.activity

/** A new file of the batch started: the queue screen's "Compressing" tab shows the queue again. */
class ProgressUiRunnable(private val activity: AddToQueueVideoListActivity) : Runnable {
    override fun run() {
        activity.compressingFragment?.refresh()
    }
}
