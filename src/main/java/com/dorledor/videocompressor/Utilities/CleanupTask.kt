package com.dorledor.videocompressor.Utilities

import com.dorledor.videocompressor.MyApplication

/**
 * Run on its own thread after a conversion stops: deletes the files that the tools leave directly
 * in the cache folder (stills, temporary passes). Folders there, such as image caches, stay.
 */
object CleanupTask : Runnable {
    override fun run() {
        MyApplication.getInstance()?.cacheDir?.listFiles()?.filter { it.isFile }?.forEach { it.delete() }
    }
}
