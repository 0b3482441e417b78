/*
 * Drives the trim and crop screens end to end through VideoConverterService, and checks the home
 * screen's gate on the crop card. Each tool is opened with the extras the file picker would send,
 * and settings are chosen through the screen's own widgets. nameAndWait then answers the file-name
 * dialog and waits for the result player to be started. Each output is checked three ways: its
 * path in the player's intent, its content on disk via TestMedia.duration or ffprobe, and its path
 * in CustomContentProvider. The crop-gate test changes shared preferences between clicks, so the
 * order of its steps matters.
 */
package com.dorledor.videocompressor

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import com.dorledor.videocompressor.activity.FilePickerActivity
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.videocrop.VideoCropActivity
import com.dorledor.videocompressor.videotrim.ui.ActVideoTrimmer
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Trim and crop of a picked video through VideoConverterService, and home's crop gate. */
@RunWith(RobolectricTestRunner::class)
class TrimCropTest {
    /**
     * A fresh folder for each test. The assertions expect every output in this same folder, named
     * as typed into the dialog plus ".mp4".
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the preference file the crop-gate test writes its reward and subscription flags to
     * before clicking.
     */
    private val prefs = app.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)

    /** Opens the tool with the extras the file picker sends. */
    private fun <T : Activity> open(type: Class<T>, input: File): T {
        // The last argument is what durationInMillis returns, so every screen opened here gets
        // 5000 as its "duration" extra.
        val file = MediaFile(input.path, input.nameWithoutExtension, input.length().toString(), Uri.fromFile(input), 5000)
        val intent = Intent(app, type).putExtra("path", file.filePath).putExtra("name", file.getFileName())
            .putExtra("duration", file.durationInMillis).putExtra("SELECTED_FILE", file).putExtra("file_uri", file.fileUri.toString())
        // setup() takes the activity through create, start and resume, so its views are ready for
        // clicks on return.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Names the output in the dialog that the save button opened and waits for the result player. */
    private fun nameAndWait(activity: Activity, name: String): Intent {
        // The dialog may appear only after work off the main thread, so the test polls for it
        // instead of asserting at once.
        TestMedia.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_input_filename).setText(name)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_done).performClick()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept in the same poll that
        // finds it. A second call would give the next intent or null.
        TestMedia.waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(VideoPlayActivity::class.java.name, started!!.component!!.className)
        return started!!
    }

    /**
     * Only the first row is read, which is the one job each test runs.
     */
    private fun recordedOutput(): String =
        app.contentResolver.query(CustomContentProvider.CONTENT_URI, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            it.getString(it.getColumnIndexOrThrow("file_path"))
        }

    /** Types a time (s) into the time dialog that the field opens. */
    private fun setTime(activity: ActVideoTrimmer, field: Int, seconds: Int) {
        activity.findViewById<View>(field).performClick()
        // The click opens the AlertDialog at once, so the latest dialog is it. Only the seconds
        // picker is set, which keeps these times under a minute.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<NumberPicker>(R.id.pickerSeconds).value = seconds
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun trimCutsTheChosenSecondsIntoANewFile() {
        val input = TestMedia.video(folder.root, "clip.mp4", 5)
        TestMedia.bindableConverter()
        val trimmer = open(ActVideoTrimmer::class.java, input)
        // Start at 1 s and end at 3 s, so the output should last about 2 s, checked below with 0.3
        // s of slack.
        setTime(trimmer, R.id.editStartTime, 1)
        setTime(trimmer, R.id.editEndTime, 3)
        trimmer.findViewById<View>(R.id.btn_trim).performClick()

        val player = nameAndWait(trimmer, "trimmed")
        val output = File(folder.root, "trimmed.mp4")
        assertEquals(output.path, player.getStringExtra("video_path"))
        assertEquals(2.0, TestMedia.duration(output), 0.3)
        assertEquals(output.path, recordedOutput())
    }

    @Test
    fun cropOneToOneKeepsTheMiddleSquare() {
        // At 320x240, a 1:1 window can be at most 240 high, so the square output should be
        // 240x240.
        val input = TestMedia.video(folder.root, "clip.mp4", 2, "320x240")
        // Before the crop screen opens, it gets a media store holding the input and the storage
        // permission.
        TestMediaStore.install(listOf(input))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        TestMedia.bindableConverter()
        val crop = open(VideoCropActivity::class.java, input)
        // durationSeconds reaching 2 shows the screen's probe of the clip has finished, and only
        // then is the layout idled.
        TestMedia.waitUntil { crop.durationSeconds == 2L }
        // The screen lays out what the probe changed, the crop view at the video's shape.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The 1:1 preset.
        crop.findViewById<View>(R.id.ly_insta1_1).performClick()
        crop.findViewById<View>(R.id.btn_crop).performClick()

        nameAndWait(crop, "square")
        val output = File(folder.root, "square.mp4")
        val size = ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
            "-of", "csv=p=0", output.path).start().inputStream.bufferedReader().readText().trim()
        // With csv=p=0, ffprobe prints the first video stream as "width,height" and nothing else.
        assertEquals("240,240", size)
        assertEquals(output.path, recordedOutput())
    }

    @Test
    fun cropCardOpensThePickerOnlyForSubscribersOrAfterAReward() {
        // No reward or subscription flag is set yet, so the first click must show the reward
        // dialog and start nothing.
        val home = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        val card = home.findViewById<View>(R.id.video_crop)

        card.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val watch = dialog.findViewById<Button>(R.id.btn_watch_reward)
        assertTrue(dialog.isShowing && watch.isShown)
        assertNull(shadowOf(app).nextStartedActivity)
        // No ad fills here, so no reward: the button comes back with the message.
        watch.performClick()
        assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing && watch.isShown)

        // commit() writes at once, so the very next click reads the new flag.
        prefs.edit().putBoolean("is_rewarded", true).commit()
        card.performClick()
        assertEquals(FilePickerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The same click also stores VIDEO_CROP as the application's processing mode.
        assertEquals(MyApplication.ProcessingMode.VIDEO_CROP, MyApplication.getInstance()!!.processingMode)

        // The reward flag is cleared, so on this click only the subscription flag can open the
        // picker.
        prefs.edit().putBoolean("is_rewarded", false).putBoolean("is_sunscribed", true).commit()
        card.performClick()
        assertEquals(FilePickerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
