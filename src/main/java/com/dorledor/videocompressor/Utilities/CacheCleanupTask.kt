package com.dorledor.videocompressor.Utilities

import com.dorledor.videocompressor.MyApplication

/**
 * Run on its own thread after a batch ends: deletes the files left in the app's external cache
 * folder. CleanupTask does the same for the internal one.
 */
object CacheCleanupTask : Runnable {
    override fun run() {
        MyApplication.getInstance()?.externalCacheDir?.listFiles()?.filter { it.isFile }?.forEach { it.delete() }
    }
}
