/*
 * Opens VideoPlayActivity on a generated clip with the extras a finished job sends, then works its
 * buttons. The first test passes size and resolution extras and checks that the result panel shows
 * them. It also checks that play hides the thumbnail and moves the VideoView, and that back with
 * startedFromNotification false only finishes. The second passes just the path, so the panel stays
 * hidden. It then follows the mail share, the missing-WhatsApp toast and the rating dialog, and
 * finally back, which there opens home.
 */
package com.dorledor.videocompressor

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.VideoPlayActivity
import org.junit.Assert.assertEquals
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

/** The result player: shows and plays an output, shares it, asks for a rating, goes home. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The extras block runs after video_path is put, so a test can add to the intent or override
     * it.
     */
    private fun open(video: File, extras: Intent.() -> Unit = {}): VideoPlayActivity {
        val intent = Intent(app, VideoPlayActivity::class.java).putExtra("video_path", video.path).apply(extras)
        return Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheOutputWithItsSizesAndPlaysIt() {
        val video = TestMedia.video(folder.root, "out.mp4", 2)
        val activity = open(video) {
            putExtra("inputresolution", "320x240").putExtra("inputfilesize", "1.2 MB")
            putExtra("outputresolution", "160x120").putExtra("outputfilesize", "300.0 KB")
            putExtra("startedFromNotification", false)
        }
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.result_container).visibility)
        assertEquals("1.2 MB", text(R.id.tv_size_original))
        assertEquals("300.0 KB", text(R.id.tv_size_compressed))
        assertEquals("160x120", text(R.id.tv_compressed_resolution))
        assertEquals(video.path, text(R.id.tv_custompath))

        activity.findViewById<View>(R.id.iv_play).performClick()
        val player = activity.findViewById<VideoView>(R.id.video_view)
        // Polls until the player's position passes 1000 ms, which shows playback is running.
        TestMedia.waitUntil { player.currentPosition >= 1000 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ry_thumb_container).visibility)
        // The 2 s clip, shown as mm:ss.
        assertEquals("00:02", text(R.id.tvDuration))
        // Moving the bar keeps its place in milliseconds for the next seek.
        val bar = activity.findViewById<SeekBar>(R.id.play_progress_bar)
        bar.progress = 500
        // Setting progress from code fires no stop-tracking event, so the shadow's listener is
        // called directly.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        // For progress 500, currentPosition becomes 500, the bar's value unchanged as
        // milliseconds.
        assertEquals(500, activity.currentPosition)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // Back here finishes the screen without starting another one.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun sharesAsksForARatingAndGoesHome() {
        val activity = open(TestMedia.video(folder.root, "out.mp4", 1))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.result_container).visibility)

        activity.findViewById<View>(R.id.imgmailShare).performClick()
        // The share click starts a chooser, and the mail intent travels inside it as EXTRA_INTENT.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("message/rfc822", mail.type)
        activity.findViewById<View>(R.id.imgWhatsApp).performClick()
        // WhatsApp is not installed in this environment, so the screen shows its toast instead.
        assertEquals("Please Install WhatsApp", ShadowToast.getTextOfLatestToast())

        // The rating dialog appears on its own after a delay, hence the poll.
        TestMedia.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs what the positive button posted before the preference is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(app.getSharedPreferences("video_compressor_shared_pref", 0).getBoolean("isRated", false))
        // Accepting the rating also starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        activity.onBackPressed()
        // Unlike the first test, where back started nothing, here back starts HomeScreenActivity.
        assertEquals(HomeScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
