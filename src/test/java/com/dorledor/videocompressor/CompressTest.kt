/*
 * Runs compression end to end under Robolectric. Real ffmpeg and ffprobe processes on the host
 * make small input videos and measure the outputs. The single-file and batch paths go through the
 * screens: the name dialog of VideoCompressorActivity opens MultipleProcessScreenActivity, which
 * starts VideocompressingService. Because the service is only recorded as started, the test then
 * calls its onStartCommand itself. Other tests put MultiProcess entries straight into the app's
 * shared process queue and watch the service through a ProcessListener. The queue lives in the app
 * component and carries over between the steps of a test. Results arrive asynchronously, so each
 * step waits with TestMedia.waitUntil.
 */
package com.dorledor.videocompressor

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.MultipleProcessScreenActivity
import com.dorledor.videocompressor.activity.MultipleSelectedFilelistActivity
import com.dorledor.videocompressor.activity.MultipleVideoPlayActivity
import com.dorledor.videocompressor.activity.VideoCompressorActivity
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.MediaFileInterfaceAdapter
import com.dorledor.videocompressor.model.MultiProcess
import com.dorledor.videocompressor.model.UriInterfaceAdapter
import com.dorledor.videocompressor.model.VideoFile
import com.dorledor.videocompressor.myenum.ProcessorType
import com.dorledor.videocompressor.services.VideocompressingService
import config.CompressionProfile
import config.JsonConfig
import jsonutil.JsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import status.CompressionStatus
import storage.PreferenceHelper
import java.io.File

/** Compress one video or a batch through the settings, the queue service and the result screens. */
@RunWith(RobolectricTestRunner::class)
class CompressTest {
    /**
     * A fresh directory for each test, holding the inputs and the outputs of queueFile.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication() as MyApplication
    /**
     * A getter, so each use asks the app component for the process queue again.
     */
    private val queue get() = app.appComponent!!.processQueue()

    /** A 320x240 second of test picture and tone, encoded loosely so that compressing shrinks it. */
    private fun video(name: String): File {
        val out = File(folder.root, name)
        // A 1-second 320x240 test pattern at 25 fps plus a 1-second tone, in mpeg4 at quality 2
        // with aac audio. "-y" overwrites a file of the same name.
        val process = ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=1",
            "-f", "lavfi", "-i", "sine=duration=1", "-c:v", "mpeg4", "-q:v", "2", "-c:a", "aac", out.path).redirectErrorStream(true).start()
        // stderr is merged into stdout, so a failing ffmpeg run throws with its own error text.
        check(process.waitFor() == 0) { process.inputStream.bufferedReader().readText() }
        return out
    }

    private fun mediaFile(file: File) = MediaFile(file.path, file.nameWithoutExtension, file.length().toString(), Uri.fromFile(file), 1000)

    private fun resolution(file: File): String {
        // Prints the video stream's width and height as "WxH" (for example "160x120"), with no key
        // prefix.
        val process = ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=width,height",
            "-of", "csv=s=x:p=0", file.path).start()
        // trim drops the trailing newline so that the text compares equal to "160x120".
        return process.inputStream.bufferedReader().readText().trim()
    }

    /** The compressing service, reachable by bindService as on a device. */
    private fun compressingService(): VideocompressingService {
        val service = Robolectric.buildService(VideocompressingService::class.java).create().get()
        // Any bindService to this component gets this instance's binder, so the screens and the
        // test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VideocompressingService::class.java), service.onBind(Intent()))
        return service
    }

    /** Presses start in the name dialog; the batch screen opens and its service is started. */
    private fun startFrom(activity: VideoCompressorActivity, service: VideocompressingService, replace: Boolean = false):
        ActivityController<MultipleProcessScreenActivity> {
        // The latest dialog here is the output-name dialog opened by the compress button.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<CheckBox>(R.id.cb_replace_original_file).isChecked = replace
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        var started: Intent? = null
        // Waits until the compress screen has started the next activity, and keeps its intent.
        TestMedia.waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(MultipleProcessScreenActivity::class.java.name, started!!.component!!.className)
        assertTrue(started!!.getBooleanExtra("START_MULTI_PROCESS", false))
        val screen = Robolectric.buildActivity(MultipleProcessScreenActivity::class.java, started).setup()
        // Waits for two started services; clearing them afterwards leaves later counts unaffected.
        TestMedia.waitUntil { shadowOf(app).allStartedServices.size == 2 }
        shadowOf(app).clearStartedServices()
        // Robolectric only records started services, so the queue is run by calling onStartCommand
        // directly.
        service.onStartCommand(Intent(app, VideocompressingService::class.java), 0, 1)
        return screen
    }

    @Test
    fun compressesOneVideoThenABatchAndShowsTheResults() {
        val service = compressingService()
        // One video, from the picker: the size estimate shows, an empty name is refused
        val input = video("clip.mp4")
        val single = Robolectric.buildActivity(VideoCompressorActivity::class.java,
            Intent(app, VideoCompressorActivity::class.java).putExtra("SELECTED_FILE", mediaFile(input))).setup().get()
        // A non-null estimate means the size estimate has been worked out. The bitrate bar then
        // starts at 100%.
        TestMedia.waitUntil { single.estimate != null }
        assertEquals(View.VISIBLE, single.findViewById<View>(R.id.estimated_size_container).visibility)
        assertEquals("100%", single.findViewById<TextView>(R.id.tv_bitrate_percentage).text.toString())
        single.findViewById<View>(R.id.compression_btn_container).performClick()
        // The name dialog opens with the input's full name, "clip.mp4".
        val nameField = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_input_field)
        assertEquals("clip.mp4", nameField.text.toString())
        nameField.setText("")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        // An empty name is refused with an error on the field, and no screen is started.
        assertEquals(app.getString(R.string.invalid_file_name), nameField.error)
        nameField.setText("small.mp4")
        val screen = startFrom(single, service).get()
        TestMedia.waitUntil { queue.completed }
        val output = File(JsonConfig.outputDir, "small.mp4")
        // The default settings halve 320x240 to 160x120. The loosely encoded input then leaves the
        // output smaller.
        assertEquals("160x120", resolution(output))
        assertTrue(output.length() < input.length())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.success_control_panel).visibility)
        assertEquals("160x120", screen.findViewById<TextView>(R.id.tv_compressed_resolution).text.toString())
        screen.onBackPressed()
        // Going back from the finished batch empties the queue and opens the home screen.
        assertEquals(0, queue.count())
        assertEquals(HomeScreenActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // A batch of two from the selected-files list, replacing the originals
        val inputs = listOf(video("a.mp4"), video("b.mp4"))
        // With an empty media store, the replaced originals are deleted straight from disk.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, EmptyMediaStore())
        val batch = startFrom(batchSettings(inputs), service, replace = true)
        // The batch screen is paused, so the run ends while the screen is not in the foreground.
        batch.pause()
        TestMedia.waitUntil { queue.completed }
        // Each output keeps its input's name, in JsonConfig.outputDir.
        val outputs = inputs.map { File(JsonConfig.outputDir, it.name) }
        outputs.forEach { assertEquals("160x120", resolution(it)) }
        // With replace checked, every original is gone after the batch.
        assertFalse(inputs.any { it.exists() })

        // The completion notification opens the results of both
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2001)!!
        // The text must match exactly, including the space after the line break: "<successful> 2\n
        // <failed> 0".
        assertEquals("${app.getString(R.string.successful)} 2\n ${app.getString(R.string.failed)} 0",
            notification.extras.getString(Notification.EXTRA_TEXT))
        val results = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MultipleVideoPlayActivity::class.java.name, results.component!!.className)
        val player = Robolectric.buildActivity(MultipleVideoPlayActivity::class.java, results).setup().get()
        // The results list the outputs in input order. The first page shows the compressed
        // resolution and the first stored size.
        assertEquals(outputs.map { it.path }, player.outputPaths)
        assertEquals(outputs[0].length(), File(player.outputPaths[0]).length())
        assertEquals("160x120", player.findViewById<TextView>(R.id.tv_compressed_resolution).text.toString())
        assertEquals(player.outputSizes[0], player.findViewById<TextView>(R.id.tv_size_compressed).text.toString())
    }

    @Test
    fun theResultsShowThePlayingProgressOfALaterPage() {
        val outputs = ArrayList(listOf("a", "b", "c", "d").map { TestMedia.video(folder.root, "$it.mp4", 2).path })
        // One list stands in for the resolutions and sizes, since only the paths and playback are
        // checked.
        val details = ArrayList(outputs.map { "160x120" })
        val intent = Intent(app, MultipleVideoPlayActivity::class.java).putStringArrayListExtra("inputArraylist", outputs)
            .putStringArrayListExtra("outputArraylist", outputs).putStringArrayListExtra("inputResolutionArraylist", details)
            .putStringArrayListExtra("outputResolutionArraylist", details).putStringArrayListExtra("inputSizeArraylist", details)
            .putStringArrayListExtra("outputSizeArraylist", details)
        val player = Robolectric.buildActivity(MultipleVideoPlayActivity::class.java, intent).setup().get()
        // Three clicks on next move from page 0 to page 3, the "d.mp4" one.
        repeat(3) { player.findViewById<View>(R.id.iv_next).performClick() }
        TestMedia.waitUntil { player.findViewById<TextView>(R.id.tv_custompath).text.endsWith("d.mp4") }
        val pager = player.findViewById<ViewGroup>(R.id.videoSlidder)
        // A ViewPager's child order need not match page order, so the page is found by its name
        // label.
        val last = (0 until pager.childCount).map { pager.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_page_name).text == "d.mp4" }
        last.findViewById<View>(R.id.iv_play).performClick()
        // Progress above 0 on that page's bar shows that the later page's player reports its
        // position.
        TestMedia.waitUntil(10) { last.findViewById<SeekBar>(R.id.play_progress_bar).progress > 0 }
    }

    /** The compress screen for [inputs], reached through the selected-files list; its start button is pressed. */
    private fun batchSettings(inputs: List<File>): VideoCompressorActivity {
        // The adapters let the MediaFile list and its Uri fields be serialized to JSON.
        val json = JsonBuilder(10).apply {
            constructGson(MediaFile::class.java, MediaFileInterfaceAdapter())
            constructGson(Uri::class.java, UriInterfaceAdapter())
        }.toJson(ArrayList(inputs.map { VideoFile(it.path, it.nameWithoutExtension, it.length().toString(), Uri.fromFile(it), 1000) }))
        // Stored under SELECTED_FILES, where the selected-files screen loads its list from.
        PreferenceHelper().save(json, JsonConfig.SELECTED_FILES)
        val list = Robolectric.buildActivity(MultipleSelectedFilelistActivity::class.java).setup().get()
        TestMedia.waitUntil { list.mediaFiles?.size == inputs.size }
        list.findViewById<View>(R.id.tv_compress_btn).performClick()
        // The compress button's started intent opens the compress screen with the whole list.
        val multi = Robolectric.buildActivity(VideoCompressorActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        TestMedia.waitUntil { multi.mediaFiles?.size == inputs.size }
        // Opens the name dialog that startFrom then confirms.
        multi.findViewById<View>(R.id.compression_btn_container).performClick()
        return multi
    }

    @Test
    fun aBatchFileThatCannotBeReadIsLeftOutAndTheOthersAreQueued() {
        val good = video("good.mp4")
        // A file of plain text, which ffmpeg cannot read as video.
        val broken = File(folder.root, "broken.mp4").apply { writeText("not a video") }
        startFrom(batchSettings(listOf(good, broken)), compressingService())
        TestMedia.waitUntil { queue.completed }
        assertTrue(File(JsonConfig.outputDir, "good.mp4").exists())
        // Only the readable file is compressed and counted; the broken one is left out of the
        // queue.
        assertEquals(1, queue.successCount)
    }

    /** Queues files straight into the service's queue, as the compress screen leaves them. */
    private fun queueFile(input: File, replace: Boolean = false): MultiProcess {
        // Builds the info that the compress screen would leave: the MEDIUM_FILE profile, and an
        // output named "out_" plus the input's name in the temporary folder.
        val info = CompressingFileInfo.Builder().inputFilepath(input.path).compressionProfile(CompressionProfile.MEDIUM_FILE)
            .outputFilepath(File(folder.root, "out_" + input.name).path).duration(1000).resolution("320x240").build()
        info.compressionProcessStatus = CompressionStatus.IN_QUEUE
        // The replace flag is set by reflection on the declared field "isreplacewithoriginal".
        if (replace) info.javaClass.getDeclaredField("isreplacewithoriginal").apply { isAccessible = true }.setBoolean(info, true)
        val process = MultiProcess.Builder().setProcessingInfo(info).processorType(ProcessorType.VIDEO_COMPRESSOR).build()
        queue.processes()!!.add(process)
        return process
    }

    /**
     * Records the position of each finished entry. The tests use cancelAll as the sign that the
     * whole queue has ended.
     */
    private class Events : VideocompressingService.ProcessListener {
        val started = ArrayList<Int>()
        var finished = false
        override fun onCompressionFinished(position: Int) {
            started.add(position)
        }
        override fun onQueueUpdated(p: Int) {}
        override fun cancelAll() {
            finished = true
        }
    }

    @Test
    fun theQueueRunsInOrderAndAFailedFileIsCountedAndPassed() {
        val broken = File(folder.root, "broken.mp4").apply { writeText("not a video") }
        val processes = listOf(queueFile(video("one.mp4")), queueFile(broken), queueFile(video("two.mp4")))
        val service = compressingService()
        val events = Events()
        service.listener = events
        service.onStartCommand(Intent(), 0, 1)
        TestMedia.waitUntil { events.finished }

        // Entries finish in queue order, and the broken one's slot is passed, not skipped.
        assertEquals(listOf(0, 1, 2), events.started)
        assertEquals(listOf(CompressionStatus.SUCCESS, CompressionStatus.FAILED, CompressionStatus.SUCCESS),
            processes.map { it.compressingFileInfo!!.compressionProcessStatus })
        // A failed entry carries the corrupted-file message as its output message.
        assertEquals(app.getString(R.string.corrupted_file_error_msg), processes[1].compressingFileInfo!!.outputMessage)
        assertEquals(2, queue.successCount)
        assertEquals(1, queue.failureCount)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(2001)!!
        assertEquals("${app.getString(R.string.successful)} 2\n ${app.getString(R.string.failed)} 1",
            notification.extras.getString(Notification.EXTRA_TEXT))
        // Its results are those of the two that succeeded, and the service ends with the queue.
        val player = Robolectric.buildActivity(MultipleVideoPlayActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        // The results hold only the two outputs that succeeded, in queue order.
        assertEquals(listOf("out_one.mp4", "out_two.mp4"), player.outputPaths.map { File(it).name })
        assertEquals(2, player.outputSizes.size)
        // The service stops itself once the queue has run.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun withTheQueueScreenWatchingFinishedFilesLeaveTheQueueAndReplaceTheirOriginalsWhenAsked() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, EmptyMediaStore())
        val replaced = video("replaced.mp4")
        val kept = video("kept.mp4")
        queueFile(replaced, replace = true)
        queueFile(kept)
        val service = compressingService()
        val events = Events()
        service.listener = events
        // Passing true marks the queue screen as watching. Finished entries then leave the queue,
        // so the count ends at 0.
        service.updateNotificationTarget(true)
        service.onStartCommand(Intent(), 0, 1)
        TestMedia.waitUntil { events.finished }

        // Only the entry with the replace flag loses its original; its output is still written.
        assertFalse(replaced.exists())
        assertTrue(kept.exists())
        assertTrue(File(folder.root, "out_replaced.mp4").exists())
        assertEquals(0, queue.count())
    }

    /** A media store that knows no file, so a replaced original is deleted from disk. */
    class EmptyMediaStore : ContentProvider() {
        /**
         * Answers every query with an empty cursor whose columns are the requested ones, or _ID
         * when none are given.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection ?: arrayOf(MediaStore.Video.Media._ID))

        /**
         * The other operations change nothing and report no rows and no types.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
