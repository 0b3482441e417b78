/*
 * Converts a generated clip to MP3 through VideoToAudioConverterActivity and
 * VideoConverterService, then plays the result in AudioPlayActivity. convert sets the
 * application's processing mode and opens the screen with the picker's extras. It waits for the
 * progress indicator to hide, lets the caller choose settings, then presses convert and names the
 * output. The first test follows a 192 kbps job to the player and checks the MP3 with ffprobe and
 * the provider row. The second checks that a video with no audio fails, leaving no file, no
 * started screen and the single-process flag cleared. The third opens the player as if from a
 * notification and follows share and back.
 */
package com.dorledor.videocompressor

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.dorledor.videocompressor.Utilities.FileShareHelper
import com.dorledor.videocompressor.activity.AudioPlayActivity
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.VideoToAudioConverterActivity
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.model.MediaFile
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import status.CompressionStatus
import java.io.File

/** Video to MP3: the picked video is converted through VideoConverterService, then AudioPlayActivity plays the result. */
@RunWith(RobolectricTestRunner::class)
class VideoToAudioTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Opens the screen with the extras the file picker sends, waits for the probe, lets [choose]
     * pick settings, and converts under the given name.
     */
    private fun convert(input: File, name: String, choose: (VideoToAudioConverterActivity) -> Unit = {}): VideoToAudioConverterActivity {
        // The mode is set before the screen is built.
        MyApplication.getInstance()!!.processingMode = MyApplication.ProcessingMode.VIDEO_TO_MP3
        // The duration extra is 0 here, and the test then waits for the screen's own loading to
        // finish.
        val file = MediaFile(input.path, input.nameWithoutExtension, input.length().toString(), Uri.fromFile(input), 0)
        val intent = Intent(app, VideoToAudioConverterActivity::class.java)
            .putExtra("path", file.filePath).putExtra("name", file.getFileName()).putExtra("duration", file.durationInMillis)
            .putExtra("requested_for", 0).putExtra("SELECTED_FILE", file).putExtra("file_uri", file.fileUri.toString())
        val activity = Robolectric.buildActivity(VideoToAudioConverterActivity::class.java, intent).setup().get()
        // Settings are chosen only after the progress indicator is GONE, once loading has ended.
        TestMedia.waitUntil { activity.findViewById<View>(R.id.progress_indicator).visibility == View.GONE }
        choose(activity)
        activity.findViewById<View>(R.id.btn_convert).performClick()
        // The name dialog is read right after the click, with no poll.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input_filename).setText(name)
        dialog.findViewById<View>(R.id.btn_done).performClick()
        return activity
    }

    /**
     * Prints the requested fields of the first audio stream as one comma-separated line.
     */
    private fun probe(file: File, entry: String): String = ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0",
        "-show_entries", "stream=$entry", "-of", "csv=p=0", file.path).start().inputStream.bufferedReader().readText().trim()

    @Test
    fun convertsToMp3AtTheChosenBitrateAndPlaysIt() {
        val input = TestMedia.video(folder.root, "clip.mp4", 2)
        TestMedia.bindableConverter()
        val activity = convert(input, "song") {
            it.findViewById<View>(R.id.ly_audio_bitrate_picker).performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            // Menu item index 2 is the third entry, and the assertion below shows it is 192 kbps.
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(2))
            assertEquals("192 kbps", it.findViewById<TextView>(R.id.tv_audio_bitrate).text.toString())
        }

        var started: Intent? = null
        // nextStartedActivity consumes its intent, so it is kept inside the same poll.
        TestMedia.waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        val output = File(folder.root, "song.mp3")
        assertEquals(AudioPlayActivity::class.java.name, started!!.component!!.className)
        assertEquals(output.path, started!!.getStringExtra("audio_path"))
        // 44100 Hz, 2 channels, 192000 b/s. The chosen 192 kbps appears in bits per second.
        assertEquals("44100,2,192000", probe(output, "sample_rate,channels,bit_rate"))
        app.contentResolver.query(CustomContentProvider.CONTENT_URI, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(output.path, it.getString(it.getColumnIndexOrThrow("file_path")))
            assertEquals(input.path, it.getString(it.getColumnIndexOrThrow("input_file_path")))
        }

        // Robolectric's MediaPlayer plays only data sources registered with MediaInfo. This one is
        // 2000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(output.path), ShadowMediaPlayer.MediaInfo(2000, 0))
        // The intent the converter screen started is reused, so the player gets exactly those
        // extras.
        val player = Robolectric.buildActivity(AudioPlayActivity::class.java, started).setup().get()
        assertEquals("song", player.findViewById<TextView>(R.id.tv_file_name).text.toString())
        assertEquals(FileShareHelper.formatSize(output.length()), player.findViewById<TextView>(R.id.tv_file_size).text.toString())
        // The player's mediaPlayer is not ready at once, so play is pressed only after it exists.
        TestMedia.waitUntil { player.mediaPlayer != null }
        player.findViewById<View>(R.id.iv_audio_play).performClick()
        TestMedia.waitUntil { player.findViewById<SeekBar>(R.id.seek_audio_play).progress >= 1000 }
        // Progress of 1000 ms against a 2000 ms duration gives "00:01/00:02".
        assertEquals("00:01/00:02", player.findViewById<TextView>(R.id.tv_audio_duration).text.toString())
    }

    @Test
    fun videoWithoutAudioFailsAndLetsTheUserLeave() {
        val input = TestMedia.video(folder.root, "silent.mp4", 1, silent = true)
        // The returned service lets the test watch its currentFile and isProcessing.
        val service = TestMedia.bindableConverter()
        val activity = convert(input, "silent")
        TestMedia.waitUntil { service.currentFile?.compressionProcessStatus == CompressionStatus.FAILED }
        assertFalse(service.isProcessing)
        assertFalse(File(folder.root, "silent.mp3").exists())
        assertNull(shadowOf(activity).nextStartedActivity)
        // The flag is read with a default of true, so false shows it was written as false.
        assertFalse(app.getSharedPreferences("video_compressor_shared_pref", 0).getBoolean("single_process_status_active", true))
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun playerFromTheNotificationSharesAndGoesHome() {
        val audio = File(folder.root, "tune.mp3")
        // The bytes are only filler. Playback rests on the 1000 ms MediaInfo registered for this
        // path.
        audio.writeBytes(ByteArray(10))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.path), ShadowMediaPlayer.MediaInfo(1000, 0))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A notification is posted under id 1001 first, so the test can see the player clear it.
        manager.notify(1001, androidx.core.app.NotificationCompat.Builder(app, "default").setSmallIcon(R.drawable.ic_notification).build())
        val intent = Intent(app, AudioPlayActivity::class.java).putExtra("audio_path", audio.path).putExtra("startedFromNotification", true)
        val player = Robolectric.buildActivity(AudioPlayActivity::class.java, intent).setup().get()
        // Opened with startedFromNotification true, the player leaves no notification posted.
        assertTrue(shadowOf(manager).allNotifications.isEmpty())

        player.findViewById<View>(R.id.btn_gmail).performClick()
        val mail = shadowOf(player).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("message/rfc822", mail.type)
        // The mail intent carries the audio as a file Uri in EXTRA_STREAM.
        assertEquals(Uri.fromFile(audio), mail.getParcelableExtra(Intent.EXTRA_STREAM))
        player.findViewById<View>(R.id.btn_whatsapp).performClick()
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast())

        player.onBackPressed()
        val home = shadowOf(player).nextStartedActivity
        assertEquals(HomeScreenActivity::class.java.name, home.component!!.className)
        // Home is opened with is_from_splash true.
        assertTrue(home.getBooleanExtra("is_from_splash", false))
        assertTrue(player.isFinishing)
    }
}
