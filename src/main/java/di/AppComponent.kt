package di

import android.os.Handler
import com.dorledor.videocompressor.utils.FileRetriever
import dispatcher.IoDispatchers
import ffmpeg.FFmpegExecutor
import queue.ActionBarItem
import repository.CompressionRepository
import tracker.ConversionTracker

/**
 * The app-wide objects that screens and services share, held by MyApplication for the process's
 * life.
 */
class AppComponent {
    private val processQueue = ActionBarItem()
    private val compressionRepository = CompressionRepository()
    private val conversionTracker = ConversionTracker()
    private val formatHolder = FormatHolder()

    /** Hands the picker's saved selection to the screens that show or queue it. */
    val fileRetriever = FileRetriever()

    /** The main-thread handler of the batch screen, made by the first one and kept. */
    var handler: Handler? = null

    fun processQueue(): ActionBarItem = processQueue

    fun compressionRepository(): CompressionRepository = compressionRepository

    fun conversionTracker(): ConversionTracker = conversionTracker

    fun formatHolder(): FormatHolder = formatHolder

    /** An executor over the shared dispatchers, made on first use. */
    fun ffmpegExecutor(): FFmpegExecutor {
        if (IoDispatchers.instance == null) {
            IoDispatchers.instance = IoDispatchers()
        }
        return FFmpegExecutor(IoDispatchers.instance!!)
    }
}
