/*
 * Bound service that listens to an FFmpeg executor's run events and to repository progress, and
 * reports each compression outcome. Outcomes go to a registered callback or, when no callback is
 * set and silent is false, to a repository status update and a notification. Clients bind, take
 * this object from LocalBinder, and set callback, silent and compressingFileInfo before a run.
 * onCreate fetches the executor and repository from the application's component. On failure or
 * cancellation, the partial output file is deleted on a new thread, and onReset drops foreground
 * state and the progress notification.
 */
package com.dorledor.videocompressor.services

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.model.CompressingFileInfo
import ffmpeg.FFmpegExecutor
import notifier.CompressionNotifier
import repository.CompressionRepository
import status.CompressionStatus
import java.io.File

open class FFmpegService : Service(), FFmpegExecutor.CompressionListener , CompressionRepository.CompressionProgressListener {

    val binder = LocalBinder()

    var ffmpegRunner: FFmpegExecutor? = null
    var repository: CompressionRepository? = null
    @JvmField
    var notifier: CompressionNotifier? = null

    /**
     * Must be set before events arrive. onError dereferences it unconditionally, onSuccess does so
     * when silent is false, and onProgress does so whenever a notifier exists, which is always the
     * case after onCreate.
     */
    var compressingFileInfo: CompressingFileInfo? = null

    /**
     * When set, this receives outcomes instead of the repository status update. onSuccess still
     * shows a notification if silent is false, but onError does not.
     */
    var callback: CompressionCallback? = null

    open var stopRequested: Boolean = false

    /**
     * Defaults to true, so with no callback a run reports nothing unless a client clears it.
     */
    var silent: Boolean = true

    interface CompressionCallback {
        fun onSuccess()
        fun onFailure(error: String)
        fun onCancelled()
        fun onProgress(progress: Long)
    }

    inner class LocalBinder : Binder() {
        val service: FFmpegService
            get() = this@FFmpegService
    }

    /**
     * Every bind gets the same binder. LocalBinder hands out this instance directly, so it is
     * usable only by clients in the same process.
     */
    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        notifier = CompressionNotifier(this)

        // appComponent must exist before the service is created, or !! throws.
        val appComponent = (application as MyApplication).appComponent!!
        ffmpegRunner = appComponent.ffmpegExecutor()
        repository = appComponent.compressionRepository()
    }

    open fun isStopRequested(): Boolean = stopRequested

    open fun requestStop() {
        stopRequested = true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPrepared() {
    }

    // The executor's cancel report; the end of every run (onReset below) does the rest.
    override fun onCancelled() {
    }

    override fun onSuccess() {
        if (callback != null) {
            callback?.onSuccess()
        } else if (!silent) {
            updateStatus(CompressionStatus.SUCCESS, null)
        }

        if (!silent) {
            val message = getString(R.string.compression_success)
            notifier!!.showNotification(message, compressingFileInfo!!.inputFileName)
        }
    }

    override fun onError(cancelled : Boolean, msg: String?) {
        val message: String
        if(cancelled){
            message = getString(R.string.compression_cancelled)
        }else {
            // msg!! throws if a non-cancelled error arrives without text. The substring checks run
            // in order and the first match wins; anything unmatched gets the generic failure text.
            if (msg!!.contains("no space left on device"))
                message = getString(R.string.low_space_error_msg)
            else if (msg.contains("moov atom not found"))
                message = getString(R.string.corrupted_file_error_msg)
            else if (msg.contains("decoder (codec none) not found"))
                message = getString(R.string.unsupported_decoder_error_msg)
            else if (msg.contains("video: none"))
                message = getString(R.string.no_video_stream_error_msg)
            else message = getString(R.string.compression_fail_msg)
        }
        if (callback != null) {
            callback?.onFailure(message)
        } else if (!silent) {
            updateStatus(CompressionStatus.FAILED, message)
        }

        if (callback == null && !silent) {
            // The notification uses the short cancelled or failed text, not the detailed message
            // chosen above.
            val notificationMessage: String = if (cancelled) {
                getString(R.string.compression_cancelled)
            } else {
                getString(R.string.compression_failed)
            }

            notifier!!.showNotification(notificationMessage, compressingFileInfo!!.inputFileName)
        }
        // This runs on every error, cancellation included, so partial output is removed. The
        // delete runs on its own thread and its result is not checked.
        val outPath = compressingFileInfo!!.outputFilePath
        if (outPath != null) {
                try {
                    val fileDeleteThread = Thread { File(outPath).delete() }
                    fileDeleteThread.start()
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
            }
        }


    // Runs when each command has ended, whether it succeeded, failed or was cancelled.
    override fun onReset() {
        // The callback's onCancelled is called on every reset, whatever the run's outcome.
        callback?.let { it.onCancelled() }

        // Passing false keeps the notification; the notifier below removes it when silent is
        // false.
        stopForeground(false)

        if (!silent) {
            notifier!!.cancelNotification()
        }
    }

    override fun onProgress(progress: Long, total: Long) {
        callback?.let { it.onProgress(progress) }

        if (!isStopRequested()) {
            requestStop()
        }

        notifier?.let { compressionNotifier ->
            val totalVideoDuration = compressingFileInfo!!.duration
            Log.i("Utilities", "getPercentage: $progress and $totalVideoDuration")
            // Gives progress over duration, in the same unit, as a rounded percent clamped to
            // 0..100. For example, 45000 of 120000 is 37.5, which rounds to 38. A zero duration
            // gives Infinity, which clamps to 100, or NaN when progress is also 0, which rounds to
            // 0.
            val percentage = Math.max(
                0,
                Math.min(
                    100,
                    Math.round(((progress / totalVideoDuration.toDouble()) * 100).toFloat())
                )
            )
            compressionNotifier.updateProgress(percentage)
        }
    }

    fun updateStatus(status: CompressionStatus, message: String?) {
        // Status and message are set only if compressingFileInfo exists, but the repository call
        // below throws when it is null and a repository is present. This service is passed as that
        // update's progress listener.
        compressingFileInfo?.compressionProcessStatus=status
        compressingFileInfo?.outputMessage=message

        if (repository != null) {
            repository!!.update(compressingFileInfo!!, this)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after killing it, calling this
        // again with a null intent.
        return START_STICKY
    }


    override fun onUnbind(intent: Intent): Boolean {
        // Returning true makes the system call onRebind when clients bind again.
        return true
    }

}
