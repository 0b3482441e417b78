/*
 * Runs VideoConverterService directly, with no screen bound to it, on an ffmpeg stream copy. run
 * builds the service, sets or clears its listener, starts the conversion and polls the
 * CompressingFileInfo until its status leaves ON_PROGRESS, so results are read only once the job
 * has ended. One test checks what a job with a null listener leaves behind: a provider row and a
 * notification that opens the player. The other feeds a truncated file and a missing file, then
 * checks each message, the listener's failure calls and that the outputs are gone.
 */
package com.dorledor.videocompressor

import android.app.NotificationManager
import android.content.Context
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.constants.CustomContentProvider
import com.dorledor.videocompressor.model.CompressingFileInfo
import com.dorledor.videocompressor.services.VideoConverterService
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
import status.CompressionStatus
import java.io.File

/** The converter service's own rules: a job that ends with no screen listening, and failed runs. */
@RunWith(RobolectricTestRunner::class)
class VideoConverterServiceTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()

    private fun run(input: File, output: File, listener: VideoConverterService.ConversionCallback?): CompressingFileInfo {
        // The service is only created, never started or bound, so its listener is set directly on
        // the instance.
        val service = Robolectric.buildService(VideoConverterService::class.java).create().get()
        service.listener = listener
        val info = CompressingFileInfo.Builder().apply {
            setInputFilePath(input.path)
            setOutputFilePath(output.path)
            setDuration(1000)
        }.build()
        // "-y" lets ffmpeg overwrite an existing output, as stale.mp4 is in the failure test. "-c
        // copy" copies the streams without re-encoding.
        service.startConversion(arrayOf("-y", "-i", input.path, "-c", "copy", output.path), info)
        // The service is handed this same info object and the test polls it, so the status must be
        // updated on this instance.
        TestMedia.waitUntil { info.compressionProcessStatus != CompressionStatus.ON_PROGRESS }
        return info
    }

    @Test
    fun jobEndingWithNoScreenIsRecordedAndNotified() {
        val output = File(folder.root, "out.mp4")
        val info = run(TestMedia.video(folder.root, "in.mp4", 1), output, null)

        assertEquals(CompressionStatus.SUCCESS, info.compressionProcessStatus)
        app.contentResolver.query(CustomContentProvider.CONTENT_URI, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(output.path, it.getString(it.getColumnIndexOrThrow("file_path")))
        }
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification with id 1001 is the job's. Its content intent is unwrapped to the
        // intent it would launch.
        val opens = shadowOf(shadowOf(manager).getNotification(1001).contentIntent).savedIntent
        assertEquals(VideoPlayActivity::class.java.name, opens.component!!.className)
        assertEquals(output.path, opens.getStringExtra("video_path"))
    }

    @Test
    fun failedRunsGetTheirMessageAndLoseTheirOutput() {
        val whole = TestMedia.video(folder.root, "whole.mp4", 1)
        val cut = File(folder.root, "cut.mp4")
        // Keeps only the first half of a valid clip's bytes, giving a truncated video.
        cut.writeBytes(whole.readBytes().copyOf(whole.length().toInt() / 2))
        var failures = 0
        val screen = object : VideoConverterService.ConversionCallback {
            override fun onProgressUpdate(progress: Long) {}
            override fun onFinished(success: Boolean) {}
            override fun onStopped() {}
            override fun onFailure() {
                failures++
            }
        }
        // stale.mp4 exists before the run. So its removal below shows the failed run deleted its
        // output, not just that ffmpeg never wrote one.
        val stale = File(folder.root, "stale.mp4").apply { writeText("left from before") }

        val corrupted = run(cut, stale, screen)
        assertEquals(CompressionStatus.FAILED, corrupted.compressionProcessStatus)
        assertEquals(app.getString(R.string.corrupted_file_error_msg), corrupted.outputMessage)
        // The file may be removed after the status changes, so this is polled.
        TestMedia.waitUntil { !stale.exists() }

        val missing = run(File(folder.root, "missing.mp4"), File(folder.root, "out.mp4"), screen)
        assertEquals(app.getString(R.string.conversion_fail_msg), missing.outputMessage)
        // One onFailure call for each of the two failed runs.
        assertEquals(2, failures)
        assertFalse(File(folder.root, "out.mp4").exists())
    }
}
