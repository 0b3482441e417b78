package ffmpeg

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import dispatcher.IoDispatchers

/**
 * Runs an ffmpeg command through mobile-ffmpeg on a background thread and tells its listener, on
 * the main thread, how the run goes: its progress from ffmpeg's statistics, then success, or an
 * error with ffmpeg's log (marked cancelled, and followed by onCancelled, when cancel stopped it).
 */
class FFmpegExecutor(private val dispatchers: IoDispatchers) {

    interface CompressionListener {
        fun onPrepared()

        /** processed: the time reached in the output, in ms; total: the bytes written so far. */
        fun onProgress(processed: Long, total: Long)

        fun onSuccess()

        fun onError(isCancelled: Boolean, errorMsg: String?)

        fun onCancelled()

        /** The run is over and the statistics are cleared. */
        fun onReset()
    }

    fun execute(command: Array<out String?>, listener: CompressionListener) {
        val arguments = Array(command.size) { command[it]!! }
        listener.onPrepared()
        Config.enableStatisticsCallback { statistics ->
            dispatchers.mainThread.execute { listener.onProgress(statistics.getTime().toLong(), statistics.getSize()) }
        }
        dispatchers.diskIO.execute {
            val returnCode = FFmpeg.execute(arguments)
            val output = Config.getLastCommandOutput()
            dispatchers.mainThread.execute {
                when (returnCode) {
                    Config.RETURN_CODE_SUCCESS -> listener.onSuccess()
                    Config.RETURN_CODE_CANCEL -> {
                        listener.onError(true, output)
                        listener.onCancelled()
                    }
                    else -> listener.onError(false, output)
                }
                Config.resetStatistics()
                listener.onReset()
            }
        }
    }

    /** Stops the running command, if any. */
    fun cancel() {
        FFmpeg.cancel()
    }
}
