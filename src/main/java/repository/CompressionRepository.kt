package repository

import com.dorledor.videocompressor.model.CompressingFileInfo
import status.CompressionStatus

/**
 * Keeps the single-file job that the converter service reports as running, so that a tool screen
 * which binds while the service is idle learns of a job that was left unfinished (and retries or
 * fails it). A job that has ended is forgotten.
 */
class CompressionRepository {

    /** A service that reports the state of the jobs it runs. */
    interface CompressionProgressListener

    /** A tool screen that asks what became of the last job. */
    interface Listener {
        fun onCompressionStatusChanged(compressingInfo: CompressingFileInfo)
    }

    private var unfinished: CompressingFileInfo? = null

    fun update(info: CompressingFileInfo, reporter: CompressionProgressListener) {
        unfinished = if (info.compressionProcessStatus == CompressionStatus.ON_PROGRESS) info else null
    }

    /** Tells the listener at once of the unfinished job, if there is one. */
    fun addListener(listener: Listener) {
        unfinished?.let { listener.onCompressionStatusChanged(it) }
    }
}
