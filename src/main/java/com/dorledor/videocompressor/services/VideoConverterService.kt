/*
 * Runs one FFmpeg command at a time for a single file as a bound foreground service, showing
 * progress in a notification and saving the file's status in a repository. A client binds through
 * LocalBinder, may set listener, then calls startConversion. The executor then calls back
 * onProgress, onSuccess, onError or onCancelled; each forwards to the listener when one is set and
 * records the outcome on the shared currentFile through updateStatus. startConversion must run
 * before any of these callbacks, because they read currentFile with !!. When no listener is
 * attached at success, the service itself saves a history row, asks for a media scan and posts a
 * notification that opens the result.
 */
package com.dorledor.videocompressor.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ContentValues
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.AudioPlayActivity
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.model.CompressingFileInfo
import notifier.CompressionNotifier
import com.dorledor.videocompressor.utils.PreferenceUtils
import repository.CompressionRepository
import dispatcher.IoDispatchers
import ffmpeg.FFmpegExecutor
import status.CompressionStatus
import java.io.File

// Bound foreground service that runs a conversion and reports its progress
class VideoConverterService : Service(), FFmpegExecutor.CompressionListener,
    CompressionRepository.CompressionProgressListener {

    /**
     * Set true only after the executor has been started, and set false on cancel or stop; success
     * and error leave it unchanged.
     */
    var isProcessing = false
    lateinit var compressionNotifier: CompressionNotifier
    /**
     * Null means no screen is attached, and onSuccess picks its branch on this.
     */
    var listener: ConversionCallback? = null
    /**
     * Assigned by startConversion and shared by every callback and by updateStatus, which all read
     * it with !!.
     */
    var currentFile: CompressingFileInfo? = null
    lateinit var compressor: FFmpegExecutor
    lateinit var statusStore: CompressionRepository
    val binder = LocalBinder()

    /**
     * onProgressUpdate receives the raw processed value from the executor, not the percentage
     * shown in the notification.
     */
    interface ConversionCallback {
        fun onProgressUpdate(progress: Long)
        fun onFinished(success: Boolean)
        fun onStopped()
        fun onFailure()
    }

    inner class LocalBinder : Binder() {
        /**
         * Hands a client in the same process the service instance itself, so it can call
         * startConversion and set listener directly.
         */
        fun getService(): VideoConverterService = this@VideoConverterService
    }

    override fun onCreate() {
        super.onCreate()
        compressionNotifier = CompressionNotifier(this)
        val application = getApplication() as MyApplication
        val applicationGraph = application.appComponent
        // Creates the shared dispatcher holder only if none exists yet, so later executors reuse
        // the same instance.
        if (IoDispatchers.instance == null) {
            IoDispatchers.instance = IoDispatchers()
        }
        compressor = FFmpegExecutor(IoDispatchers.instance!!)
        // The !! throws if the application's component has not been set before the service is
        // created.
        statusStore = applicationGraph!!.compressionRepository()
    }

    override fun onBind(intent: Intent): IBinder = binder
    /**
     * Returning true makes the system call onRebind, not onBind, when clients bind again.
     */
    override fun onUnbind(intent: Intent): Boolean = true
    /**
     * START_STICKY has the system recreate the service after killing it, with a null intent;
     * nothing here restarts the conversion.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY
    override fun onDestroy() { super.onDestroy() }

    fun startConversion(command: Array<out String?>?, file: CompressingFileInfo) {
        // Set first because updateStatus below, and every executor callback, dereference
        // currentFile.
        currentFile = file
        val notification = compressionNotifier.buildNotification(
            getString(R.string.app_name),
            file.inputFileName
        )
        // Uses id 111, the same id updateNotificationIntent reposts under, so that call replaces
        // this notification.
        startForeground(111, notification)
        // The !! throws if the command array is null, before isProcessing or the status change.
        compressor.execute(command!!, this)
        isProcessing = true
        updateStatus(CompressionStatus.ON_PROGRESS, null)
    }

    override fun onPrepared() {
    }

    // When no screen is listening, records the result and posts a completion notification
    override fun onSuccess() {
        if (listener != null) {
            // Only the listener is told here; the history row, media scan and notification are
            // skipped, but SUCCESS is still recorded below.
            listener!!.onFinished(true)
        } else {
            PreferenceUtils.setBoolean(this, "single_process_status_active", false)
            val values = ContentValues().apply {
                put("file_path", currentFile?.outputFilePath)
                put("input_file_path", currentFile?.inputFilePath)
                // The four size and resolution columns are stored as empty strings.
                put("inputresolution", "")
                put("inputfilesize", "")
                put("outputfilesize", "")
                put("outputresolution", "")
            }
            contentResolver.insert(CustomContentProvider.CONTENT_URI, values)

            try {
                // A failure to send the scan request, including a null currentFile, is only
                // printed and does not stop the notification step.
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(File(currentFile!!.outputFilePath))
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val filePath = currentFile?.outputFilePath
            val inputFilePath = currentFile?.inputFilePath

            // The completion notification is posted only when both the output path and the input
            // path are known.
            if (filePath != null && inputFilePath != null) {
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                // Channels exist only from Android O on; calling again with the same "default" id
                // does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val importance = NotificationManager.IMPORTANCE_DEFAULT
                    val notificationChannel =
                        NotificationChannel("default", "YOUR_CHANNEL_NAME", importance)
                    notificationChannel.description = "YOUR_NOTIFICATION_CHANNEL_DISCRIPTION"
                    notificationChannel.setSound(ringtoneUri, null)
                    notificationChannel.enableVibration(true)
                    notificationManager.createNotificationChannel(notificationChannel)
                }

                // The ".mp3" suffix picks the screen. For example, "out/a.mp3" opens
                // AudioPlayActivity with both paths, and "out/a.mp4" opens VideoPlayActivity with
                // only the output path.
                val intent = if (filePath.endsWith(".mp3")) {
                    val audioIntent = Intent(this, AudioPlayActivity::class.java)
                    audioIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    audioIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    audioIntent.putExtra("inputfilepath", inputFilePath)
                    audioIntent.putExtra("audio_path", filePath)
                    audioIntent.putExtra("startedFromNotification", true)
                    audioIntent
                } else {
                    val videoIntent = Intent(this, VideoPlayActivity::class.java)
                    videoIntent.putExtra("video_path", filePath)
                    videoIntent
                }

                val file = File(inputFilePath)
                // Android 12 and later require a mutability flag; FLAG_UPDATE_CURRENT with request
                // code 0 replaces the extras of an existing matching PendingIntent.
                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
                val pendingIntent = PendingIntent.getActivity(this, 0, intent, flags)

                val notificationBuilder = NotificationCompat.Builder(this, "default")
                notificationBuilder.setContentIntent(pendingIntent)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                notificationBuilder.setSmallIcon(R.drawable.ic_notification)
                notificationBuilder.setLargeIcon(
                    BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.ic_launcher
                    )
                )
                notificationBuilder.setWhen(System.currentTimeMillis())
                notificationBuilder.setColor(resources.getColor(R.color.colorPrimary))
                notificationBuilder.setAutoCancel(true)
                notificationBuilder.setOnlyAlertOnce(true)
                // The title is the input file's name, so "/sdcard/clip.mp4" shows "clip.mp4".
                notificationBuilder.setContentTitle(file.name)
                notificationBuilder.setContentText(getString(R.string.video_convert_success))

                // Android reads this array as alternating wait and vibrate durations in
                // milliseconds, starting with a wait.
                notificationBuilder.setVibrate(
                    longArrayOf(
                        100L, 200L, 300L, 400L, 500L,
                        400L, 300L, 200L, 400L
                    )
                )
                val notification = notificationBuilder.build()
                // Turns on the system default sound and lights for the built notification; the
                // vibration pattern set above is kept.
                notification.defaults = Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS
                // Id 1001 differs from the foreground id 111, so the result notification is posted
                // separately instead of replacing the progress one.
                notificationManager.notify(1001, notification)
            }
        }
        updateStatus(CompressionStatus.SUCCESS, null)
    }

    override fun onError(isCancelled: Boolean, errorMsg: String?) {
        // The first matching case wins. Cancellation is checked first, so errorMsg may be null
        // then; otherwise the !! throws on null. The checks are case-sensitive substring matches,
        // so a message containing "moov atom not found" maps to the corrupted-file text.
        val errorMessage = when {
            isCancelled -> getString(R.string.conversion_cancelled)
            errorMsg!!.contains("no space left on device") -> getString(R.string.low_space_error_msg)
            errorMsg.contains("moov atom not found") -> getString(R.string.corrupted_file_error_msg)
            errorMsg.contains("decoder (codec none) not found") -> getString(R.string.unsupported_decoder_error_msg)
            errorMsg.contains("video: none") -> getString(R.string.no_video_stream_error_msg)
            else -> getString(R.string.conversion_fail_msg)
        }

        // The listener is told before FAILED and the message are saved; the output file is deleted
        // afterwards.
        listener?.onFailure()
        updateStatus(CompressionStatus.FAILED, errorMessage)
        currentFile!!.outputFilePath?.let { path ->
            try {
                // Removes the unfinished output file in the background
                Thread { File(path).delete() }.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onReset() {}

    /**
     * Stops being foreground without removing the notification, then cancels it through the
     * notifier. Unlike stopConversion, the service keeps running, and no status is recorded here.
     */
    override fun onCancelled() {

        isProcessing = false
        listener?.onStopped()
        stopForeground(false)
        compressionNotifier.cancelNotification()
    }

    override fun onProgress(processed: Long, total: Long) {

        val progressListener = listener
        // processed and duration must use the same unit. For example, 30000 of 60000 gives 50.
        // With a zero duration, a positive processed gives infinity, which rounds and clamps to
        // 100, and 0/0 gives NaN, which rounds to 0.
        val duration = currentFile!!.duration
        Log.i("Utilities", "getPercentage: $processed and $duration")
        // Percentage of the input duration processed so far, clamped to 0..100
        compressionNotifier.updateProgress(
            Math.max(0, Math.min(100, Math.round((processed.toDouble() / duration * 100.0).toFloat())))
        )
        progressListener?.onProgressUpdate(processed)
    }

    fun updateStatus(status: CompressionStatus, errorMsg: String?) {
        // Changes the shared currentFile first, then saves it through the repository with this
        // service as its progress listener.
        currentFile!!.setCompressionProcessStatus(status)
        currentFile!!.setOutputMessage(errorMsg)

        try {
            // Any exception from the store is caught and ignored, so the calling callback carries
            // on.
            statusStore.update(currentFile!!, this)
        } catch (e: Exception) {
        }
    }

    // Makes the ongoing notification open the given screen
    fun updateNotificationIntent(intent: Intent) {
        val notifier = compressionNotifier
        intent.putExtra("FROM_NOTIFICATION_KEY", true)
        // SINGLE_TOP with CLEAR_TOP reuses a running instance of the target screen instead of
        // stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingIntent = PendingIntent.getActivity(notifier.context, 0, intent, flags)
        val builder = notifier.builder
        // Does nothing if the notifier has no builder yet; otherwise it reposts under 111 to
        // replace the foreground notification.
        if (builder != null) {
            builder.setContentIntent(pendingIntent)
            val manager = notifier.notificationManager()!!
            manager.notify(111, notifier.builder!!.build())
        }
    }

    fun cancelCompression() {
        // Only asks the executor to stop; the service, isProcessing and the notification are left
        // unchanged here.
        compressor.cancel()
    }

    fun stopConversion(cleanupFiles: Boolean) {
        compressor.cancel()
        isProcessing = false
        // Removes the foreground notification, then asks the service to stop; clients still bound
        // keep it alive until they unbind.
        stopForeground(true)
        stopSelf()
        compressionNotifier.cancelNotification()
    }


}
