/*
 * Checks the debug logs screen and the export of the in-memory debug log. The first test writes an
 * HTML log file under ph_logs, hosts LogsFragment in a plain activity, and opens the file by
 * tapping its row. Files are read on the IO dispatcher, so idle waits and then drains the main
 * looper. The second test fills a DebugDataManagerImpl past its limit, exports it, and reads the
 * shared CSV file back through the chooser intent's stream Uri.
 */
package com.telriro.premiumhelper.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorledor.videocompressor.R
import com.telriro.premiumhelper.ui.settings.secret.dialog.DebugDataManagerImpl
import com.telriro.premiumhelper.ui.settings.secret.fragments.LogsFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The debug logs screen and the export of the debug log. */
@RunWith(RobolectricTestRunner::class)
class DebugLogsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() {
        // The screen reads the files on the IO dispatcher.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theLogsScreenListsTheLogFilesAndShowsTheOneTapped() {
        // Two lines ending in newlines, so the viewer's joined text shows whether the line breaks
        // are dropped.
        File(app.filesDir, "ph_logs").apply { mkdirs() }.resolve("session-1.html").writeText("<p>started</p>\n<p>offers loaded</p>\n")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow builds the fragment's views immediately, so the IO read is started before idle
        // runs.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, LogsFragment()).commitNow()
        idle()

        val list = activity.findViewById<RecyclerView>(R.id.log_list)
        // Robolectric does not lay out on its own, so the list is measured and laid out by hand to
        // create its view holders.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Each row is a TextView showing the file name.
        assertEquals("session-1.html", (row as android.widget.TextView).text.toString())

        row.performClick()
        idle()
        // Tapping a row shows the web viewer with the file loaded into it.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.constraint_web_view).visibility)
        // The file's lines, joined.
        assertEquals("<p>started</p><p>offers loaded</p>", shadowOf(activity.findViewById<WebView>(R.id.html_viewer)).lastLoadDataWithBaseURL.data)
        activity.findViewById<View>(R.id.btn_close).performClick()
        // Close hides the viewer again.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.constraint_web_view).visibility)
    }

    @Test
    fun theDebugLogKeepsTheNewestEntriesWhileOnAndIsSharedAsACsvFile() {
        val manager = DebugDataManagerImpl()
        manager.logNetworkEvent("ignored", "logging is off", true)
        manager.isEnabled = true
        // 1001 entries against a limit of 1000: the oldest entry, number 0, is dropped, and the
        // list runs from oldest to newest.
        repeat(1001) { manager.logNetworkEvent("GET \"offers\" $it", "200", it % 2 == 0) }
        assertEquals(1000, manager.logEntries.size)
        assertEquals("GET \"offers\" 1", manager.logEntries.first.title)

        // Export starts a chooser that wraps a share intent, whose stream Uri comes from a
        // provider named after the app's package.
        manager.exportLogs(app)
        val chooser = shadowOf(app).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.dorledor.videocompressor.com.telriro.premiumhelper.share", uri.authority)
        // The Uri's last path segment names the file in the cache directory.
        val csv = File(app.cacheDir, uri.lastPathSegment!!).readLines()
        assertEquals("\"Date & time\",\"Type\",\"Screen Name\",\"Title\",\"Details\"", csv[0])
        // One header line plus the 1000 kept entries.
        assertEquals(1001, csv.size)
        // Quotes inside a field are doubled, type and screen name are filled in as NETWORK and
        // Unknown, and the entry's details come last.
        assertEquals(true, csv[1].endsWith(",\"NETWORK\",\"Unknown\",\"GET \"\"offers\"\" 1\",\"200\""))
    }
}
