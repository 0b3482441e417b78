/*
 * Runs the playback speed screen end to end with the converter service that
 * TestMedia.bindableConverter provides. Each test writes an input video into a temporary folder,
 * opens the screen in slow or fast mode, sets the speed bar and saves under a chosen name. Saving
 * goes through a name dialog, and the conversion then runs in the background. The tests poll with
 * TestMedia.waitUntil until the player screen is started or the work ends. Results are checked on
 * disk through output stream durations, in the content provider's rows, in shared preferences and,
 * for cancel, among the running OS processes.
 */
package com.dorledor.videocompressor

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.ProgressBar
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.activity.VideoPlayBackSpeedChangeActivity
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.tickseekbar.TickSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import status.CompressionStatus
import java.io.File

/** Slow and fast motion: the picked video is converted through VideoConverterService. */
@RunWith(RobolectricTestRunner::class)
class SpeedChangeTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()

    /** Opens the screen with the extras the file picker sends, in the given mode. */
    private fun open(input: File, mode: MyApplication.ProcessingMode): VideoPlayBackSpeedChangeActivity {
        // Set on the app singleton before the screen is built, so the mode is already in place
        // while the screen is created.
        MyApplication.getInstance()!!.processingMode = mode
        // Mirrors what the picker hands on: path, name without extension, size as a string, file
        // URI and 0.
        val file = MediaFile(input.path, input.nameWithoutExtension, input.length().toString(), Uri.fromFile(input), 0)
        val intent = Intent(app, VideoPlayBackSpeedChangeActivity::class.java)
            .putExtra("path", file.filePath).putExtra("name", file.getFileName()).putExtra("duration", file.durationInMillis)
            .putExtra("requested_for", 0).putExtra("SELECTED_FILE", file).putExtra("file_uri", file.fileUri.toString())
        return Robolectric.buildActivity(VideoPlayBackSpeedChangeActivity::class.java, intent).setup().get()
    }

    /** Presses save, types the output name and presses done in the name dialog. */
    private fun save(activity: VideoPlayBackSpeedChangeActivity, name: String) {
        activity.findViewById<android.view.View>(R.id.btn_save).performClick()
        // Polls until a dialog is showing rather than assuming it appears at once.
        TestMedia.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input_filename).setText(name)
        dialog.findViewById<android.view.View>(R.id.btn_done).performClick()
    }

    private fun resultOf(activity: VideoPlayBackSpeedChangeActivity): Intent {
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is captured inside the
        // poll; a second read would give null.
        TestMedia.waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(VideoPlayActivity::class.java.name, started!!.component!!.className)
        return started!!
    }

    @Test
    fun slowMotionDoublesTheLengthAndRecordsTheOutput() {
        val input = TestMedia.video(folder.root, "clip.mp4", 2)
        TestMedia.bindableConverter()
        val activity = open(input, MyApplication.ProcessingMode.VIDEO_SLOW)
        // Set before saving, so the conversion uses this speed.
        activity.findViewById<TickSeekBar>(R.id.playback_speed_change_seekbar_slowmotion).progress = 4

        // The name offered first is the input's own, which exists in that folder.
        activity.findViewById<android.view.View>(R.id.btn_save).performClick()
        TestMedia.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val nameField = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_input_filename)
        assertEquals("clip", nameField.text.toString())
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_done).performClick()
        // A refused name leaves the dialog open with an error on the field, so the same field and
        // button are reused for each later attempt.
        assertEquals(app.getString(R.string.file_already_exists), nameField.error)
        nameField.setText("my clip")
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_done).performClick()
        assertEquals(app.getString(R.string.file_name_contains_space), nameField.error)
        nameField.setText("slow")
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_done).performClick()

        val player = resultOf(activity)
        // The output lands in the input's folder as NAME.mp4.
        val output = File(folder.root, "slow.mp4")
        assertEquals(output.path, player.getStringExtra("video_path"))
        // With the slow bar at 4, the output is expected to run about 4 s, within 0.3 s.
        assertEquals(4.0, TestMedia.duration(output), 0.3)
        assertTrue(activity.isFinishing)
        // The provider's first row must record both the output path and the input path.
        app.contentResolver.query(CustomContentProvider.CONTENT_URI, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(output.path, it.getString(it.getColumnIndexOrThrow("file_path")))
            assertEquals(input.path, it.getString(it.getColumnIndexOrThrow("input_file_path")))
        }
        // The default of true makes this pass only if the screen stored false once the job ended.
        assertFalse(app.getSharedPreferences("video_compressor_shared_pref", 0).getBoolean("single_process_status_active", true))
    }

    @Test
    fun fastMotionWithAudioHalvesBothStreams() {
        val input = TestMedia.video(folder.root, "clip.mp4", 2)
        TestMedia.bindableConverter()
        val activity = open(input, MyApplication.ProcessingMode.VIDEO_FAST)
        // With the fast bar at 2 and audio kept, both the video stream and the audio stream of the
        // output must come to about 1 s.
        activity.findViewById<TickSeekBar>(R.id.playback_speed_change_seekbar_fastmotion).progress = 2
        activity.findViewById<android.view.View>(R.id.rbtn_withaudio).performClick()
        save(activity, "fast")

        resultOf(activity)
        val output = File(folder.root, "fast.mp4")
        assertEquals(1.0, TestMedia.duration(output, "v"), 0.2)
        assertEquals(1.0, TestMedia.duration(output, "a"), 0.2)
    }

    @Test
    fun cancelStopsFfmpegAndLeavesNoOutput() {
        // A long, silent input keeps ffmpeg busy long enough to cancel it mid-run.
        val input = TestMedia.video(folder.root, "long.mp4", 60, "320x240", silent = true)
        val service = TestMedia.bindableConverter()
        val activity = open(input, MyApplication.ProcessingMode.VIDEO_SLOW)
        save(activity, "cancelled")
        val progress = activity.findViewById<ProgressBar>(R.id.progress_bar)
        // Progress above zero shows the conversion has begun before cancel is pressed.
        TestMedia.waitUntil { progress.progress > 0 }
        val output = File(folder.root, "cancelled.mp4")
        // The running process is found by the output path among its arguments.
        assertTrue(ffmpegRunning(output))

        activity.findViewById<android.view.View>(R.id.btn_cancel).performClick()
        // Cancel completes asynchronously, so the file's status is polled until it reads FAILED.
        TestMedia.waitUntil { service.currentFile!!.compressionProcessStatus == CompressionStatus.FAILED }
        assertEquals(app.getString(R.string.conversion_cancelled), service.currentFile!!.outputMessage)
        assertFalse(service.isProcessing)
        // Both the process and the partial output must disappear; afterwards no player screen is
        // started and the progress layout is hidden.
        TestMedia.waitUntil { !ffmpegRunning(output) && !output.exists() }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(R.id.layout_view_playback_progress).visibility)
    }

    /**
     * Scans every process visible to the JVM; a process matches only when one of its arguments
     * equals the output path, and processes whose arguments are unavailable count as not running.
     */
    private fun ffmpegRunning(output: File): Boolean =
        ProcessHandle.allProcesses().anyMatch { p -> p.info().arguments().map { output.path in it }.orElse(false) }
}
