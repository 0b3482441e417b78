/*
 * Drives each editing screen end to end under Robolectric with real ffmpeg media. Every test sets
 * the app's processing mode, registers a bindable converter service, opens a screen with
 * picker-style extras, then names the output in the dialog and waits for the player intent. The
 * output is checked with ffprobe and ffmpeg: size, stream kinds, length and, for reverse and flip,
 * gray frames compared byte by byte. Waits go through TestMedia.waitUntil, which advances the main
 * looper while the service works on other threads.
 */
package com.dorledor.videocompressor

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.ui.GIFToVideoConvertActivity
import com.dorledor.videocompressor.ui.SingleProcessActivity
import com.dorledor.videocompressor.ui.VideoLoopActivity
import com.dorledor.videocompressor.ui.VideoReverseActivity
import com.dorledor.videocompressor.ui.VideoRotateActivity
import org.junit.Assert.assertEquals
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.math.abs

/**
 * Reverse, rotate/flip, mute, loop and GIF to video: each screen runs
 * its command through VideoConverterService, records the output and opens it in the player.
 */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    /**
     * A fresh folder for each test, removed afterwards, holds inputs made by ffmpeg.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Tests set processingMode here; the screens read it to decide what they do.
     */
    private val app = RuntimeEnvironment.getApplication() as MyApplication

    /** Opens the screen with the extras that the file picker sends, in the given mode. */
    private fun <T : Activity> open(type: Class<T>, input: File, mode: MyApplication.ProcessingMode): T = start(type, input, mode).get()

    /**
     * The mode and service binding come before the activity is built, because the screen binds and
     * checks its mode while it is being set up.
     */
    private fun <T : Activity> start(type: Class<T>, input: File, mode: MyApplication.ProcessingMode): ActivityController<T> {
        // A screen opened in another mode may finish at once, as the mute test shows.
        app.processingMode = mode
        TestMedia.bindableConverter()
        // The size goes in as text and the last argument is 0; the extras below carry the same
        // values the picker would send.
        val file = MediaFile(input.path, input.nameWithoutExtension, input.length().toString(), Uri.fromFile(input), 0)
        val intent = Intent(app, type).putExtra("path", file.filePath).putExtra("name", file.getFileName())
            .putExtra("duration", file.durationInMillis).putExtra("requested_for", 0)
            .putExtra("SELECTED_FILE", file).putExtra("file_uri", file.fileUri.toString())
        // setup() takes the screen through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Names the output in the name dialog, then waits for the player to open on it and returns it. */
    private fun nameAndRun(activity: Activity, name: String): File {
        // The dialog may show only after a looper turn, so the test polls instead of reading it
        // right away.
        TestMedia.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input_filename).setText(name)
        dialog.findViewById<View>(R.id.btn_done).performClick()
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept
        // here.
        var started: Intent? = null
        TestMedia.waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(VideoPlayActivity::class.java.name, started!!.component!!.className)
        // The screen finishes itself once it hands the output to the player.
        assertTrue(activity.isFinishing)
        return File(started!!.getStringExtra("video_path")!!)
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun probe(file: File, vararg args: String): String {
        // Standard error is not read; "-v error" keeps it short.
        val process = ProcessBuilder(listOf("ffprobe", "-v", "error") + args + file.path).start()
        return process.inputStream.bufferedReader().readText().trim().also { process.waitFor() }
    }

    /**
     * Yields "width,height" of the video stream, e.g. "240,320".
     */
    private fun size(file: File) = probe(file, "-select_streams", "v", "-show_entries", "stream=width,height", "-of", "csv=p=0")

    /**
     * One codec type per stream, in file order, e.g. ["video", "audio"].
     */
    private fun streams(file: File) = probe(file, "-show_entries", "stream=codec_type", "-of", "csv=p=0").lines()

    /** Every frame of the file in gray, one after the other. */
    private fun frames(file: File, vararg input: String): ByteArray {
        // Options in input go before -i, so "-ss 0.5" seeks the input. Gray raw video is one byte
        // per pixel, so a 160x120 frame is 19200 bytes.
        val process = ProcessBuilder(listOf("ffmpeg", "-v", "error") + input + listOf("-i", file.path,
            "-vf", "format=gray", "-f", "rawvideo", "-")).start()
        return process.inputStream.readBytes().also { process.waitFor() }
    }

    /**
     * Mean absolute difference over a's length; "and 255" reads bytes as 0 to 255, so bytes -1 and
     * 0 differ by 255. b must be at least as long as a.
     */
    private fun difference(a: ByteArray, b: ByteArray): Double =
        a.indices.sumOf { abs((a[it].toInt() and 255) - (b[it].toInt() and 255)) }.toDouble() / a.size

    @Test
    fun reverseStartsTheOutputWithTheInputsLastFrameAndRecordsIt() {
        val input = TestMedia.video(folder.root, "clip.mp4", 2)
        // Marking audio in the metadata makes the screen pick its command that keeps sound.
        ShadowMediaMetadataRetriever.addMetadata(input.path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
        val activity = open(VideoReverseActivity::class.java, input, MyApplication.ProcessingMode.VIDEO_REVERSE)
        click(activity, R.id.btnSaveReverse)
        val output = nameAndRun(activity, "reversed")

        // Of all the input's frames, the output's first is nearest to the last.
        val size = 160 * 120
        // Only the output's first frame is compared.
        val first = frames(output).copyOf(size)
        val inputFrames = frames(input)
        // A two-second clip at 30 frames a second gives about 60 frames.
        val count = inputFrames.size / size
        // The index of the input frame closest to the output's first; a reversed clip should land
        // on the last one.
        val nearest = (0 until count).minByOrNull { difference(first, inputFrames.copyOfRange(it * size, it * size + size)) }
        assertEquals(count - 1, nearest)
        assertEquals(listOf("video", "audio"), streams(output))
        // The provider row links the output to its input.
        app.contentResolver.query(CustomContentProvider.CONTENT_URI, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(output.path, it.getString(it.getColumnIndexOrThrow("file_path")))
            assertEquals(input.path, it.getString(it.getColumnIndexOrThrow("input_file_path")))
        }
    }

    @Test
    fun leavingTheReverseScreenMidJobLeavesTheJobToTheService() {
        // Twenty seconds at 320x240 keeps the job running while the screen closes.
        val input = TestMedia.video(folder.root, "long.mp4", 20, "320x240")
        val screen = start(VideoReverseActivity::class.java, input, MyApplication.ProcessingMode.VIDEO_REVERSE)
        // A service kept here so the test can poll isProcessing.
        val service = TestMedia.bindableConverter()
        click(screen.get(), R.id.btnSaveReverse)
        TestMedia.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The name field is left as it is; only done is pressed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_done).performClick()
        TestMedia.waitUntil { service.isProcessing }

        screen.get().onBackPressed()
        // The controller runs the rest of the lifecycle so the screen is fully destroyed while the
        // job continues.
        screen.pause().stop().destroy()
        // The service records the output and notifies; the closed screen opens no player.
        TestMedia.waitUntil { app.contentResolver.query(CustomContentProvider.CONTENT_URI, null, null, null, null)!!.use { it.count } == 1 }
        // The success text must appear among the notifications the service posted.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .any { it.extras.getString(Notification.EXTRA_TEXT) == app.getString(R.string.video_convert_success) })
        assertNull(shadowOf(screen.get()).nextStartedActivity)
    }

    @Test
    fun reverseAtDoubleSpeedHalvesTheLengthAndDropsTheMissingAudio() {
        // No audio track known to the metadata: the video-only command runs.
        val input = TestMedia.video(folder.root, "clip.mp4", 2)
        val activity = open(VideoReverseActivity::class.java, input, MyApplication.ProcessingMode.VIDEO_REVERSE)
        // At 2x a two-second clip should come out about one second long.
        click(activity, R.id.speed_2x)
        click(activity, R.id.btnSaveReverse)
        val output = nameAndRun(activity, "fast")
        assertEquals(1.0, TestMedia.duration(output), 0.2)
        assertEquals(listOf("video"), streams(output))
    }

    @Test
    fun rotatingRightTurnsTheVideoUpright() {
        val input = TestMedia.video(folder.root, "clip.mp4", 1, "320x240")
        val activity = open(VideoRotateActivity::class.java, input, MyApplication.ProcessingMode.VIDEO_FLIP_ROTATE)
        // Saving is off until a rotation or flip is chosen.
        assertTrue(!activity.findViewById<View>(R.id.btnSaveRotate).isEnabled)
        click(activity, R.id.rotateRight)
        click(activity, R.id.btnSaveRotate)
        // Turning 320x240 by a quarter swaps the sides to 240 by 320.
        assertEquals("240,320", size(nameAndRun(activity, "upright")))
    }

    @Test
    fun cancellingStopsTheJobAndOpensNoPlayer() {
        // Sixty silent seconds give time to cancel partway through.
        val input = TestMedia.video(folder.root, "long.mp4", 60, "320x240", silent = true)
        val activity = open(VideoRotateActivity::class.java, input, MyApplication.ProcessingMode.VIDEO_FLIP_ROTATE)
        click(activity, R.id.rotateRight)
        click(activity, R.id.btnSaveRotate)
        TestMedia.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_done).performClick()
        val progress = activity.findViewById<View>(R.id.rotateProgress).findViewById<ProgressBar>(R.id.progress_bar)
        // Progress above zero shows the job has really started before cancelling.
        TestMedia.waitUntil { progress.progress > 0 }

        click(activity, R.id.btn_cancel)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestMedia.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Process cancel", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // The job's temporary output in the cache folder must be gone after cancelling.
        val temp = File(activity.cacheDir, "demo.mp4")
        TestMedia.waitUntil { !temp.exists() }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun flippingHorizontallyMirrorsThePicture() {
        val input = TestMedia.video(folder.root, "clip.mp4", 1, "320x240")
        val activity = open(VideoRotateActivity::class.java, input, MyApplication.ProcessingMode.VIDEO_FLIP_ROTATE)
        click(activity, R.id.flipHorizontal)
        // The preview mirrors itself through scaleX once the flip is applied.
        TestMedia.waitUntil { activity.findViewById<View>(R.id.rotateVideoView).scaleX == -1f }
        click(activity, R.id.btnSaveRotate)
        val output = nameAndRun(activity, "mirrored")

        // The frame half a second in, one 320x240 gray picture.
        val picture = frames(input, "-ss", "0.5").copyOf(320 * 240)
        // Each byte takes the pixel at the mirrored column of its row: index 0 takes 319 and index
        // 321 (row 1, column 1) takes 638.
        val mirrored = ByteArray(picture.size) { picture[it / 320 * 320 + 319 - it % 320] }
        val result = frames(output, "-ss", "0.5").copyOf(picture.size)
        // Close to the mirror yet far from the original, so an unflipped output fails.
        assertTrue(difference(result, mirrored) < 3)
        assertTrue(difference(result, picture) > 10)
    }

    @Test
    fun muteAsksTheNameAtOnceAndLeavesNoAudioStream() {
        val input = TestMedia.video(folder.root, "clip.mp4", 1)
        // The mute screen opens the name dialog without a button press.
        val activity = open(SingleProcessActivity::class.java, input, MyApplication.ProcessingMode.VIDEO_MUTE)
        val output = nameAndRun(activity, "silent")
        assertEquals(listOf("video"), streams(output))
        assertEquals(1.0, TestMedia.duration(output), 0.2)
    }

    @Test
    fun theMuteScreenClosesInAnyOtherMode() {
        val input = TestMedia.video(folder.root, "clip.mp4", 1)
        // Opened in loop mode, the mute screen has nothing to do and finishes.
        val activity = open(SingleProcessActivity::class.java, input, MyApplication.ProcessingMode.VIDEO_LOOP)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loopingTwiceDoublesTheLength() {
        val input = TestMedia.video(folder.root, "clip.mp4", 2)
        val activity = open(VideoLoopActivity::class.java, input, MyApplication.ProcessingMode.VIDEO_LOOP)
        // Fewer than two plays can't be chosen.
        click(activity, R.id.loop_less)
        // Two plays of a two-second clip make about four seconds, with the sound kept.
        click(activity, R.id.btnSaveLoop)
        val output = nameAndRun(activity, "twice")
        assertEquals(4.0, TestMedia.duration(output), 0.2)
        assertEquals(listOf("video", "audio"), streams(output))
    }

    @Test
    fun aLoopThatFailedCanBeSavedAgain() {
        val input = TestMedia.video(folder.root, "clip.mp4", 2)
        val activity = open(VideoLoopActivity::class.java, input, MyApplication.ProcessingMode.VIDEO_LOOP)
        // A service kept here so the test can see when the failed job ends.
        val service = TestMedia.bindableConverter()
        val away = File(folder.root, "away.mp4")
        // With the input moved away, the first job fails.
        input.renameTo(away)
        click(activity, R.id.btnSaveLoop)
        TestMedia.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_done).performClick()
        // A current file with no processing left marks the failed job as finished.
        TestMedia.waitUntil { service.currentFile != null && !service.isProcessing }
        // The input is back, so the second save should succeed.
        away.renameTo(input)
        click(activity, R.id.btnSaveLoop)
        assertEquals(4.0, TestMedia.duration(nameAndRun(activity, "again")), 0.2)
    }

    /** A small animated GIF of the given length (10 frames a second). */
    private fun gif(seconds: Int): File {
        val gif = File(folder.root, "anim.gif")
        // Ten frames a second at 160x120, the length given in seconds.
        ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=$seconds", gif.path)
            .start().waitFor()
        return gif
    }

    /** Picks the GIF from home's GIF card, as the system picker would hand it back. */
    private fun pickFromHome(uri: Uri): Intent? {
        val home = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        // The card's first started activity is the system picker request.
        click(home, R.id.cardGIFVideo)
        val request = shadowOf(app).nextStartedActivity
        // The picked uri comes back as if the picker returned it.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        // Null when home opens nothing for the picked item.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aGifPickedOnHomeBecomesAnMp4OfItsLength() {
        val gif = gif(2)
        val screen = pickFromHome(Uri.fromFile(gif))!!
        assertEquals(GIFToVideoConvertActivity::class.java.name, screen.component!!.className)
        TestMedia.bindableConverter()
        // Built from home's own intent, so the screen gets exactly the extras home sent.
        val activity = Robolectric.buildActivity(GIFToVideoConvertActivity::class.java, screen).setup().get()
        click(activity, R.id.btnGifToVideo)
        val output = nameAndRun(activity, "animation")
        // The name comes back with an upper-case extension.
        assertEquals("animation.MP4", output.name)
        // ffprobe lists several names for this container, so containing mp4 suffices.
        assertTrue(probe(output, "-show_entries", "format=format_name", "-of", "csv=p=0").contains("mp4"))
        assertEquals(2.0, TestMedia.duration(output), 0.2)
    }

    @Test
    fun theGifAs3gpIsSmallAndAt15Frames() {
        val gif = gif(1)
        TestMedia.bindableConverter()
        val intent = Intent(app, GIFToVideoConvertActivity::class.java)
            .putExtra("SELECTED_FILE", MediaFile(gif.path, "anim", gif.length().toString(), Uri.fromFile(gif), 0))
        val activity = Robolectric.buildActivity(GIFToVideoConvertActivity::class.java, intent).setup().get()
        val formats = activity.findViewById<Spinner>(R.id.spinnerFormat)
        formats.setSelection((0 until formats.count).first { formats.getItemAtPosition(it).toString() == "3gp" })
        // The spinner's listener runs on the looper, so the test waits for the format to change.
        TestMedia.waitUntil { activity.formatType.toString() == "GP3" }
        click(activity, R.id.btnGifToVideo)
        val output = nameAndRun(activity, "small")
        assertEquals("small.3gp", output.name)
        // A 3gp output is 176x144 at 15 frames a second whatever the GIF's size and rate.
        assertEquals("176,144,15/1", probe(output, "-select_streams", "v", "-show_entries", "stream=width,height,r_frame_rate", "-of", "csv=p=0"))
    }

    @Test
    fun aPickedItemWithoutAFileIsRefused() {
        // A content uri that doesn't resolve to a file gets no screen, only a toast.
        assertNull(pickFromHome(Uri.parse("content://media/external/images/media/7")))
        assertEquals("Error selecting file\nPlease try another one.", ShadowToast.getTextOfLatestToast())
    }
}
