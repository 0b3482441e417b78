/*
 * Runs a queue of video compression jobs one at a time inside a foreground service built on
 * FFmpegService. processNext scans the shared queue for the first item still IN_QUEUE.
 * startProcess builds that item's command and hands it to ffmpegRunner, and ProcessCallback then
 * records the item's status, sizes, counts and progress. onCancelled loops back to processNext, so
 * items run strictly in sequence. When no compressor item is left, finish posts a summary
 * notification and stops the service. The methods share state through currentProcess, the lazily
 * fetched queueHolder, running, replaceWithOriginal and the optional listener.
 */
package com.dorledor.videocompressor.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.core.app.NotificationCompat
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.Utilities.FileShareHelper
import com.dorledor.videocompressor.activity.AddToQueueVideoListActivity
import com.dorledor.videocompressor.activity.MultipleProcessScreenActivity
import com.dorledor.videocompressor.activity.MultipleVideoPlayActivity
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MultiProcess
import di.AppComponent
import command.CommandBuilder
import command.CompressionParams
import queue.ActionBarItem
import status.CompressionStatus
import com.dorledor.videocompressor.myenum.ProcessorType
import java.io.File
import java.util.ArrayList
import java.util.Locale

class VideocompressingService : FFmpegService() {

    /**
     * The queue item whose command is running. startProcess sets it, and every callback method
     * dereferences it with !!, so no callback may arrive before the first startProcess.
     */
    private var currentProcess: MultiProcess? = null

    /**
     * One callback instance is reused for every item. startProcess assigns it to the inherited
     * callback before each run.
     */
    private val processCallback = ProcessCallback()

    private inner class ProcessCallback : CompressionCallback {

        // Stores formatted sizes and the saved percentage, counts the success and marks the item
        // SUCCESS. It then records a history row, asks the media scanner to index the output and,
        // in replace mode, removes the original.
        override fun onSuccess() {
            currentProcess!!.compressingFileInfo!!.let { f ->
                f.inputFileSize = fileSizeOf(f.inputFilePath)
                f.outputFileSize = fileSizeOf(f.outputFilePath)
                val totalSize =
                    if (f.inputFilePath != null && File(f.inputFilePath!!).exists()) File(f.inputFilePath).length() else 0L // Total video size in bytes
                val compressSize =
                    if (f.outputFilePath != null && File(f.outputFilePath!!).exists()) File(f.outputFilePath).length() else 0L // Compressed video size in bytes
                // This is the percentage saved, truncated toward zero. A 10,000,000-byte input
                // compressed to 4,000,000 bytes gives 100 - 40 = 60.
                f.compressionPercentage =
                    100 - (compressSize.toDouble() / totalSize.toDouble() * 100.0).toInt()
                // finish reads this count to decide whether to post the summary notification and
                // what numbers it shows.
                queue().successCount++
                f.compressionProcessStatus = CompressionStatus.SUCCESS
                val totalSizeFile: Long =
                    if (f.inputFilePath != null && File(f.inputFilePath!!).exists()) File(f.inputFilePath).length() else 0
                val compressedFileSize =
                    if (f.outputFilePath != null && File(f.outputFilePath!!).exists()) File(f.outputFilePath).length() else 0L
                val inputSize = FileShareHelper.formatSize(totalSizeFile)

                val outputSize = FileShareHelper.formatSize(compressedFileSize)

                // The history row stores sizes as the formatted strings from FileShareHelper, not
                // as raw byte counts.
                val values = ContentValues()
                values.put("file_path", f.outputFilePath)
                values.put("input_file_path", f.inputFilePath)
                values.put("inputresolution", f.resolution)
                values.put("inputfilesize", inputSize)
                values.put("outputfilesize", outputSize)
                values.put("outputresolution", f.outputResolution)
                contentResolver.insert(CustomContentProvider.Companion.CONTENT_URI, values)
                // The try block keeps a failure here, including a null output path hitting !!,
                // from escaping the callback.
                try {
                    val fileOut = Uri.fromFile(
                        File(
                            f.outputFilePath!!
                        )
                    )
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            fileOut
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            queue()
            // The original is removed only when replace mode was set by updateNotificationTarget
            // and the item itself opted in.
            if (replaceWithOriginal) {
                if (currentProcess!!.compressingFileInfo!!.isIsreplacewithoriginal) {
                    // Remove the original video through the media store, or delete the file directly
                    val f = File(currentProcess!!.compressingFileInfo!!.inputFilePath)
                    if (f.exists()) {
                        // Looks up the original's media store row by its absolute path. A matching
                        // row is deleted through the resolver; without a match, the file is
                        // deleted directly.
                        val projection = arrayOf(MediaStore.Video.Media._ID)
                        val selection = MediaStore.Video.Media.DATA + " = ?"
                        val selectionArgs = arrayOf(f.absolutePath)
                        val contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        val resolver = contentResolver
                        val cursor = resolver.query(contentUri, projection, selection, selectionArgs, null)
                        if (cursor != null && cursor.moveToFirst()) {
                            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                            val id = cursor.getLong(idColumn)
                            val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                            resolver.delete(uri, null, null)
                        } else {
                            if (f.exists()) {
                                try {
                                    f.delete()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        cursor?.close()
                    }
                }
                // In replace mode the finished item leaves the queue whether or not its original
                // was found. processNext rescans from index 0, so the removal does not cause a
                // later item to be skipped.
                queue().processes()!!.remove(currentProcess!!)
            }
        }

        // The message is kept on the item and the failure is counted for the summary. Moving on to
        // the next item is left to onCancelled.
        override fun onFailure(message: String) {
            queue().failureCount++
            currentProcess!!.compressingFileInfo!!.compressionProcessStatus =
                CompressionStatus.FAILED
            currentProcess!!.compressingFileInfo!!.outputMessage = message
        }

        // Called when each item's command has ended, however it ended.
        override fun onCancelled() {
            processNext()
        }

        // Converts elapsed time to a percent of the item's duration, clamped to 0..100. For
        // example, timeMs 30,000 against a duration of 120,000 gives 25, while a result of 130 is
        // cut to 100.
        override fun onProgress(timeMs: Long) {
            val f = currentProcess!!.compressingFileInfo!!
            val duration = f.duration
            Log.i("Utilities", "getPercentage: $timeMs and $duration")
            var total = Math.round((timeMs.toDouble() / duration * 100.0).toFloat())
            if (total < 0) {
                total = 0
            }
            if (total > 100) {
                total = 100
            }

            // The clamped value is stored on the item and then passed to the listener, so both
            // show the same number.
            currentProcess!!.compressingFileInfo!!.compressionProcessPercentrage1 = total

            listener?.onQueueUpdated(total)
        }
    }

    /**
     * onStartCommand, startProcess, finish and requestStop all write this flag. The overridden
     * stopRequested reads and writes the same field.
     */
    private var running = false
    @JvmField
    var listener: ProcessListener? = null
    /**
     * A cache for the queue, filled on first use by queue().
     */
    private var queueHolder: ActionBarItem? = null

    /**
     * Only updateNotificationTarget sets this. It gates both deleting originals and removing
     * finished items in onSuccess.
     */
    private var replaceWithOriginal = false

    override var stopRequested: Boolean
        get() = running
        set(value) {
            running = value
        }

    override fun onCreate() {
        super.onCreate()
        // With silent true, startProcess skips its own startForeground and updateStatus calls.
        // Foreground is therefore entered here and in onStartCommand, and only when the queue has
        // items.
        silent = true
        if (queue().count() != 0) startForeground(
            111,
            notifier!!.buildNotification(
                getString(R.string.multi_processing),
                getString(R.string.preparing_file)
            )
        )
    }

    /**
     * Every start re-enters the foreground with notification id 111, the same id the progress text
     * later replaces, and then picks the next item. START_STICKY lets the system restart the
     * service if it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        running = true
        if (queue().count() != 0) startForeground(
            111,
            notifier!!.buildNotification(
                getString(R.string.multi_processing),
                getString(R.string.preparing_file)
            )
        )
        processNext()
        return Service.START_STICKY
    }

    public override fun requestStop() {
        running = true
    }

    /**
     * skipResult true would suppress the summary; in this file it is only ever called with false.
     * The summary is shown only when at least one item succeeded, and any exception while building
     * it is swallowed. After that the service leaves the foreground (Android O and later), stops
     * itself and cancels the progress notification.
     */
    private fun finish(skipResult: Boolean) {
        running = false

        if (!skipResult) {
            val successCount: Int = queue().successCount
            val failureCount: Int = queue().failureCount
            if (successCount > 0) {
                try {
                    val title = getString(R.string.video_compressing_finished)
                    // With 3 successes and 1 failure, the text reads as the successful label
                    // followed by 3, a newline, then the failed label followed by 1.
                    val text =
                        String.format(
                            Locale.US,
                            "%s %d\n %s %d",
                            getString(R.string.successful),
                            successCount,
                            getString(R.string.failed),
                            failureCount
                        )
                    showCompletionNotification(title, text)
                } catch (ignored: Exception) {
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) stopForeground(true)
        stopSelf()
        notifier!!.cancelNotification()
    }

    /**
     * Picks the first IN_QUEUE item and stores its index as currentIndex; for example, statuses
     * [SUCCESS, FAILED, IN_QUEUE] select index 2. Only a VIDEO_COMPRESSOR item is started. Any
     * other outcome, including an empty queue, marks the queue completed and ends the run.
     */
    private fun processNext() {
        val queue = queue()
        queue.count()
        var nextProcess: MultiProcess? = null
        for (i in 0 until queue.count()) {
            nextProcess = if (i < queue.count()) queue.processes()!![i] else null
            if (nextProcess!!.compressingFileInfo!!.compressionProcessStatus === CompressionStatus.IN_QUEUE) {
                queue.currentIndex = i
                break
            }
            nextProcess = null
        }
        if (nextProcess != null && nextProcess.processorType === ProcessorType.VIDEO_COMPRESSOR) {
            startProcess(nextProcess)
        } else {
            queue.completed = true
            queue.compressing = false
            // The listener is captured before finish runs, so cancelAll still reaches the same
            // object after the service stops.
            val currentListener = listener
            finish(false)
            if (currentListener != null) {
                currentListener.cancelAll()
            } else {
                // Without a listener, the persisted active flag is cleared with a synchronous
                // commit, and then the queue is reset.
                val prefs: SharedPreferences =
                    getSharedPreferences("video_compressor_shared_pref", MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putBoolean("multiple_process_status_active", false)
                editor.commit()
                queue().reset()
            }
        }
    }

    private fun startProcess(process: MultiProcess) {
        // currentProcess and callback are set before execute, so all callbacks for this run land
        // on this item.
        currentProcess = process
        val builder = CommandBuilder(
            CompressionParams(
                process.compressingFileInfo!!
            )
        )
        callback = processCallback
        val queue = queue()
        val index = queue.processes()!!.indexOf(currentProcess!!)
        // An item no longer found in the queue is not started; control returns to processNext
        // instead.
        if (index == -1) {
            processNext()
            return
        }
        // Marking the item ON_PROGRESS before execution keeps the next processNext scan from
        // picking it again. The listener is then given its index.
        process.compressingFileInfo!!.compressionProcessStatus = CompressionStatus.ON_PROGRESS
        if (listener != null) {
            listener!!.onCompressionFinished(index)
        }
        queueHolder!!.compressing = true
        Log.e("duiashjdf", "startVideoCompressionProcess: " + builder.build())
        val command = builder.build()
        val info = process.compressingFileInfo!!
        // The inherited compressingFileInfo field is pointed at this item before the runner
        // starts.
        compressingFileInfo = info
        if (!silent) {
            startForeground(
                111,
                notifier!!.buildNotification(getString(R.string.app_name), info.inputFileName)
            )
        }
        // The command runs through ffmpegRunner with this service, and running is set afterwards.
        ffmpegRunner!!.execute(command, this)
        running = true
        if (!silent) {
            updateStatus(CompressionStatus.ON_PROGRESS, null)
        }
        val notifier = this.notifier!!
        // position is 1-based. With currentIndex 1 and 4 items, the text is "(2/4) name"; a single
        // item shows only its file name.
        val position = queue().currentIndex + 1
        val total = queue().count()
        val text: String = if (total > 1) {
            String.format(
                Locale.US,
                "(%d/%d) %s",
                position,
                total,
                currentProcess!!.compressingFileInfo!!.inputFileName
            )
        } else {
            String.format(Locale.US, "%s", currentProcess!!.compressingFileInfo!!.inputFileName)
        }
        // The text replaces the foreground notification under id 111 unless the notifier is
        // suppressed.
        if (!notifier.suppressed) {
            notifier.notificationManager()!!.notify(111, notifier.buildNotification(text, null))
        }
    }

    /**
     * Posts the end-of-queue summary. If the queue still holds items, a tap opens
     * MultipleVideoPlayActivity with six parallel string lists. Otherwise it opens
     * AddToQueueVideoListActivity with compressSuccess set.
     */
    private fun showCompletionNotification(title: String, message: String) {
        val itemArrayList: ArrayList<MultiProcess> = ArrayList<MultiProcess>()
        val fileItemArrayList: ArrayList<CompressingFileInfo> = ArrayList<CompressingFileInfo>()
        val inputArrayList: ArrayList<String> = ArrayList()
        val outputArrayList: ArrayList<String> = ArrayList()
        val inputResolution: ArrayList<String> = ArrayList()
        val outputResolution: ArrayList<String?> = ArrayList()
        val inputSize: ArrayList<String> = ArrayList()
        val outputSize: ArrayList<String> = ArrayList()

        // FLAG_MUTABLE is added on Android 12 and later, where a pending intent must declare its
        // mutability.
        val options =
            PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        var intent: Intent? = null
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val alarmSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Notification channels exist only from Android O. The "default" channel is created before
        // the builder below posts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "default",
                "YOUR_CHANNEL_NAME",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = "YOUR_NOTIFICATION_CHANNEL_DISCRIPTION"
            channel.setSound(alarmSound, null as AudioAttributes?)
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)
        }
        if (queueHolder != null) {
            if (queueHolder!!.processes()!!.size > 0) {
                try {

                    for (i in 0 until queueHolder!!.processes()!!.size) {
                        val file: MultiProcess = queueHolder!!.processes()!![i]
                        itemArrayList.add(file)
                    }
                    for (i in itemArrayList.indices) {
                        fileItemArrayList.add(itemArrayList[i].compressingFileInfo!!)
                    }
                    // An item missing its input path, output path, input resolution or either size
                    // is skipped whole, so the six lists stay index-aligned. Output resolution is
                    // the only value allowed to be null.
                    for (i in fileItemArrayList.indices) {
                        val info = fileItemArrayList[i]
                        val inPath = info.inputFilePath ?: continue
                        val outPath = info.outputFilePath ?: continue
                        val inRes = info.resolution ?: continue
                        val inSize = info.inputFileSize ?: continue
                        val outSize = info.outputFileSize ?: continue
                        inputArrayList.add(inPath)
                        outputArrayList.add(outPath)
                        inputResolution.add(inRes)
                        outputResolution.add(info.outputResolution)
                        inputSize.add(inSize)
                        outputSize.add(outSize)
                    }
                } catch (e: Exception) {

                }

                intent = Intent(this, MultipleVideoPlayActivity::class.java)
                intent.putStringArrayListExtra("inputArraylist", inputArrayList)
                intent.putStringArrayListExtra("outputArraylist", outputArrayList)
                intent.putStringArrayListExtra("inputResolutionArraylist", inputResolution)
                intent.putStringArrayListExtra("outputResolutionArraylist", outputResolution)
                intent.putStringArrayListExtra("inputSizeArraylist", inputSize)
                intent.putStringArrayListExtra("outputSizeArraylist", outputSize)
            } else {
                intent = Intent(
                    this@VideocompressingService,
                    AddToQueueVideoListActivity::class.java
                )
                intent.putExtra("compressSuccess", true)

            }
        } else {
            intent = Intent(this@VideocompressingService, AddToQueueVideoListActivity::class.java)
            intent.putExtra("compressSuccess", true)

        }
        val contentIntent: PendingIntent =
            PendingIntent.getActivity(this, 0, intent, options)
        val builder = NotificationCompat.Builder(this, "default")
        builder.setContentIntent(contentIntent)
        builder.setPriority(Notification.PRIORITY_DEFAULT)
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
        builder.setWhen(System.currentTimeMillis())
        builder.setColor(resources.getColor(R.color.blue_dark))
        builder.setAutoCancel(true)
        builder.setOnlyAlertOnce(true)
        builder.setContentTitle(title)
        builder.setContentText(message)

        builder.setVibrate(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))
        val notification: Notification = builder.build()
        notification.defaults =
            notification.defaults or Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS
        // The summary uses id 2001, separate from the progress id 111.
        notificationManager.notify(2001, notification)
    }

    private fun queue(): ActionBarItem {
        // The queue is fetched once from the application's component and cached, so every caller
        // sees the same object.
        if (queueHolder == null) queueHolder = appComponent().processQueue()
        return queueHolder!!
    }

    private fun fileSizeOf(path: String?): String? {
        // A null or missing path is formatted as a size of 0.
        val size = if (path != null && File(path).exists()) File(path).length() else 0L
        return FileShareHelper.formatSize(size)
    }


    /**
     * Callbacks for a screen following the queue. onCompressionFinished receives the index of the
     * item that is starting, onQueueUpdated receives the clamped percent, and cancelAll is called
     * when the queue ends.
     */
    interface ProcessListener {
        fun onCompressionFinished(position: Int)
        fun onQueueUpdated(p: Int)
        fun cancelAll()
    }

    private fun appComponent(): AppComponent {
        return (application as MyApplication).appComponent!!
    }

    /**
     * Stores the replace-mode flag for onSuccess and switches the progress notification's tap
     * target. Replace mode opens AddToQueueVideoListActivity; otherwise
     * MultipleProcessScreenActivity opens. With no notifier, only the flag is stored.
     */
    fun updateNotificationTarget(replaceWithOriginal: Boolean) {
        this.replaceWithOriginal = replaceWithOriginal
        val notifier = this.notifier ?: return
        notifier.replaceWithOriginal = replaceWithOriginal
        val pendingIntent: PendingIntent? = if (replaceWithOriginal) {
            val intent = Intent(
                notifier.context,
                AddToQueueVideoListActivity::class.java
            )
            intent.putExtra("FROM_NOTIFICATION_KEY", true)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            PendingIntent.getActivity(
                notifier.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
            )
        } else {
            val intent = Intent(
                notifier.context,
                MultipleProcessScreenActivity::class.java
            )
            intent.putExtra("FROM_NOTIFICATION_KEY", true)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            PendingIntent.getActivity(
                notifier.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
            )
        }
        // The notification is reposted under id 111 only when the notifier already has a builder,
        // so the new tap target takes effect on the existing notification.
        if (notifier.builder != null) {
            notifier.builder!!.setContentIntent(pendingIntent)
            val notificationManager: NotificationManager = notifier.notificationManager()!!
            notificationManager.notify(111, notifier.builder?.build())
        }
    }
}
