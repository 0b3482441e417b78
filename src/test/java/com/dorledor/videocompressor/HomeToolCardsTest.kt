/*
 * A Robolectric test that presses the home screen's tool cards. It checks the screen each card
 * starts and the processing mode it leaves on MyApplication, which is the picker for trimming, the
 * add-to-queue list for compression, and a system GIF picker. It then puts a process in the app's
 * queue and checks that a card press starts nothing, shows a toast and leaves the mode unchanged.
 */
package com.dorledor.videocompressor

import android.content.Intent
import android.os.Looper
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.model.MultiProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Home's tool cards set the mode and open the picker, the queue or the GIF picker. */
@RunWith(RobolectricTestRunner::class)
class HomeToolCardsTest {
    private val app = RuntimeEnvironment.getApplication() as MyApplication

    @Test
    fun toolCardsSetTheModeAndOpenTheirScreenUnlessAProcessRuns() {
        val home = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        // Clicks a card, runs the main looper and returns the next activity started on the
        // application, or null if none was started.
        fun press(card: Int): Intent? {
            home.findViewById<android.view.View>(card).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(app).nextStartedActivity
        }

        assertEquals("com.dorledor.videocompressor.activity.FilePickerActivity", press(R.id.video_trim)!!.component!!.className)
        assertEquals(MyApplication.ProcessingMode.VIDEO_TRIM, app.processingMode)
        assertEquals("com.dorledor.videocompressor.activity.AddToQueueVideoListActivity",
            press(R.id.btn_compressvideofile)!!.component!!.className)
        assertEquals(MyApplication.ProcessingMode.BOTH, app.processingMode)
        // The GIF card asks the system for content of type image/gif.
        val gif = press(R.id.cardGIFVideo)!!
        assertEquals(Intent.ACTION_GET_CONTENT, gif.action)
        assertEquals("image/gif", gif.type)
        assertEquals(MyApplication.ProcessingMode.GIF_TO_VIDEO, app.processingMode)

        // A process in the queue blocks every tool with the toast and leaves the mode as it was.
        val queue = home.getAppComponent()!!.processQueue()
        queue.processes()!!.add(MultiProcess())
        // null means the card started nothing.
        assertNull(press(R.id.video_slow))
        assertEquals(app.getString(R.string.add_process_after_ongoind_done), ShadowToast.getTextOfLatestToast())
        assertEquals(MyApplication.ProcessingMode.GIF_TO_VIDEO, app.processingMode)
    }
}
