/*
 * Robolectric tests for the outputs list that home's compression button opens. record() inserts
 * rows into CustomContentProvider the way a tool would and optionally writes the file.
 * openFromHome() then builds the list from the intent that home starts. The list splits outputs
 * into a video tab and an audio tab, newest first. It drops rows whose file is missing and paths
 * that repeat, starts the matching player on a tap, and deletes marked outputs after a confirm
 * dialog. Every row() call lets a second of looper time pass, so layout and animations finish
 * before views are read.
 */
package com.dorledor.videocompressor

import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorledor.videocompressor.activity.CompressedVideoListActvity
import com.dorledor.videocompressor.activity.HomeScreenActivity
import com.dorledor.videocompressor.activity.VideoPlayActivity
import com.dorledor.videocompressor.constants.CustomContentProvider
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The outputs list that home's "my creations" button opens: tabs, playing, deleting. */
@RunWith(RobolectricTestRunner::class)
class OutputsListTest {
    /**
     * A fresh folder for each test, so files from one test never appear in another.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()

    /** Records an output as a tool does; the file exists unless told otherwise. */
    private fun record(name: String, exists: Boolean = true): File {
        // The output goes into the temporary folder, and all rows share the same input path.
        val output = File(folder.root, name)
        if (exists) output.writeText(name)
        // The provider gives ids in insert order, which the player extras check.
        app.contentResolver.insert(CustomContentProvider.CONTENT_URI, ContentValues().apply {
            put("file_path", output.path)
            put("input_file_path", File(folder.root, "input.mp4").path)
            put("inputresolution", "320x240")
            put("inputfilesize", "1.0 MB")
            put("outputfilesize", "10 B")
            put("outputresolution", "160x120")
        })
        return output
    }

    /**
     * The list is opened with the exact intent that home started, not with a hand-built one.
     */
    private fun openFromHome(): CompressedVideoListActvity {
        val home = Robolectric.buildActivity(HomeScreenActivity::class.java).setup().get()
        home.findViewById<View>(R.id.ly_compression).performClick()
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(CompressedVideoListActvity::class.java, intent).setup().get()
    }

    /** The names shown, top down. */
    private fun rows(list: RecyclerView): List<String> {
        return (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.tv_file_name).text.toString() }
    }

    /** A row once the list has been laid out again and its animations have ended. */
    private fun row(list: RecyclerView, position: Int): View {
        // One second of looper time lets the list lay out again and finish its item animations
        // after a change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tap(list: RecyclerView, position: Int) {
        row(list, position).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun homeOpensTheOutputsByTabNewestFirstAndEachPlaysInItsPlayer() {
        record("first.mp4")
        val song = record("song.mp3")
        val last = record("last.mp4")
        val list = openFromHome()

        // The .mp3 goes to the audio tab, and the videos are shown newest first: last.mp4
        // (inserted third) above first.mp4.
        assertEquals(listOf("last.mp4", "first.mp4"), rows(list.videoRecyclerView!!))
        tap(list.videoRecyclerView!!, 0)
        val video = shadowOf(list).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, video.component!!.className)
        assertEquals(last.path, video.getStringExtra("video_path"))
        assertEquals("1.0 MB", video.getStringExtra("inputfilesize"))
        assertEquals("160x120", video.getStringExtra("outputresolution"))
        // last.mp4 was the third insert, so its id is 3.
        assertEquals(3, video.getIntExtra("id", 0))

        list.viewPager!!.currentItem = 1
        assertEquals(listOf("song.mp3"), rows(list.audioRecyclerView!!))
        tap(list.audioRecyclerView!!, 0)
        val audio = shadowOf(list).nextStartedActivity
        assertEquals("com.dorledor.videocompressor.activity.AudioPlayActivity", audio.component!!.className)
        assertEquals(song.path, audio.getStringExtra("audio_path"))
        assertEquals(File(folder.root, "input.mp4").path, audio.getStringExtra("inputfilepath"))
        // song.mp3 was the second insert, so its id is 2.
        assertEquals(2, audio.getIntExtra("id", 0))
    }

    @Test
    fun rowsOfGoneFilesAndRepeatedPathsAreLeftOutAndAnEmptyListSaysSo() {
        val empty = openFromHome()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.empty_view).visibility)
        // With no outputs, the empty view shows and the delete icon is hidden.
        assertEquals(View.GONE, empty.ic_videodelete!!.visibility)

        record("clip.mp4")
        // The same path is recorded twice but listed once, and both files that do not exist are
        // left out.
        record("clip.mp4")
        record("gone.mp4", exists = false)
        record("gone.mp3", exists = false)
        val list = openFromHome()
        assertEquals(listOf("clip.mp4"), rows(list.videoRecyclerView!!))
        list.viewPager!!.currentItem = 1
        assertEquals(emptyList<String>(), rows(list.audioRecyclerView!!))
        // The empty view follows the current tab: the audio tab has no rows.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.empty_view).visibility)
    }

    @Test
    fun markedOutputsAreDeletedWithTheirRowsAfterTheQuestion() {
        val first = record("first.mp4")
        val second = record("second.mp4")
        record("third.mp4")
        val list = openFromHome()

        // The delete icon switches the list into marking mode and shows the confirm icon.
        list.ic_videodelete!!.performClick()
        assertEquals(View.VISIBLE, list.ic_deleteconfirm!!.visibility)
        // Newest first, the rows are third, second and first, so positions 1 and 2 mark second.mp4
        // and first.mp4.
        tap(list.videoRecyclerView!!, 1)
        tap(list.videoRecyclerView!!, 2)
        list.ic_deleteconfirm!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(first.exists() || second.exists())
        assertEquals(listOf("third.mp4"), rows(list.videoRecyclerView!!))
        // The toast gives the count of deleted files, here 2, before the message.
        assertEquals("2 " + app.getString(R.string.deleted_files_msg), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, list.ic_deleteconfirm!!.visibility)
        // Only one provider row remains, and its column 1 ends with the kept file's name.
        app.contentResolver.query(CustomContentProvider.CONTENT_URI, null, null, null, null)!!.use {
            assertEquals(1, it.count)
            assertTrue(it.moveToFirst() && it.getString(1).endsWith("third.mp4"))
        }
    }
}
