package di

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

    fun processQueue(): ActionBarItem = processQueue

    fun compressionRepository(): CompressionRepository = compressionRepository

    fun conversionTracker(): ConversionTracker = conversionTracker

    fun formatHolder(): FormatHolder = formatHolder
}
