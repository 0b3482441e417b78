package com.dorledor.videocompressor.Utilities

import com.bumptech.glide.Glide
import com.dorledor.videocompressor.MyApplication

/**
 * Clears the stored thumbnails before the picker lists the videos, so none is shown for a file
 * that has changed. Glide requires this off the main thread; the picker runs it on its own thread.
 */
object ThumbnailCacheCleanupTask : Runnable {
    override fun run() {
        Glide.get(MyApplication.getInstance()!!).clearDiskCache()
    }
}
