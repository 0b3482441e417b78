/*
 * Collects debug log entries in a bounded first-in, first-out queue, but only while enabled. It
 * pushes change notifications to registered dialogs and can export the queue as a CSV file shared
 * through a chooser. Network events come in through logNetworkEvent and are stamped with
 * currentScreenName, which DebugOverlayManager updates whenever an activity resumes. A registered
 * dialog must also implement DebugDataChangeListener, or the cast in registerDialog throws
 * ClassCastException.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

class DebugDataManagerImpl : DebugDataManager, DebugDataLogger {

    /**
     * While false, addLogEntry drops every entry. The lifecycle observer sets it back to false
     * when the secret activity is unavailable.
     */
    var isEnabled = false
    /**
     * Keeps the oldest entry at the head; addLogEntry caps it at 1000 entries.
     */
    val logEntries = LinkedList<LogEntry>()
    val listeners = mutableListOf<DebugDataChangeListener>()
    /**
     * Stays "Unknown" until the first activity resumes.
     */
    var currentScreenName = "Unknown"

    override fun registerDialog(dialog: DebugModeDialog) {
        listeners.add(dialog as DebugDataChangeListener)
    }

    override fun notifyDataChanged() {
        listeners.forEach { it.onDataChanged() }
    }

    override fun unregisterDialog(dialog: DebugModeDialog) {
        listeners.remove(dialog as DebugDataChangeListener)
    }

    override fun exportLogs(context: Context) {
        val timestamp = System.currentTimeMillis()
        // The millisecond timestamp keeps file names distinct between exports made at different
        // moments.
        val filename = "debug_mode_logs_${timestamp}.csv"

        val csvContent = buildCsv()

        // The file goes in the cache directory, which the FileProvider configuration must expose
        // for getUriForFile to succeed.
        val file = File(context.cacheDir, filename)
        try {
            FileOutputStream(file).use { fos ->
                fos.write(csvContent.toByteArray())
            }

            val fileUri = try {
                // The authority must match a provider declared by the app. An unmatched authority
                // or path throws IllegalArgumentException, which is shown as a toast and yields no
                // URI.
                FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.com.telriro.premiumhelper.share",
                    file
                )
            } catch (contextException: IllegalArgumentException) {
                Toast.makeText(context, "Error sharing file: ${contextException.message}", Toast.LENGTH_LONG).show()
                null
            }

            fileUri?.let { uri ->
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, uri)
                    type = "text/csv"
                    // Lets the app that receives the share read the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                val chooserIntent = Intent.createChooser(shareIntent, "Share QA Logs")
                // Starting an activity from a non-Activity context, such as the application
                // context, requires FLAG_ACTIVITY_NEW_TASK.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(chooserIntent)
            }

        } catch (e: IOException) {
            Toast.makeText(context, "Failed to export logs: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }


    fun addLogEntry(entry: LogEntry) {
        if (!isEnabled) return
        // Evicts the oldest entry first. For example, at 1000 entries poll leaves 999 and offer
        // brings the count back to 1000.
        if (logEntries.size >= 1000) {
            logEntries.poll()
        }
        logEntries.offer(entry)
        // Listeners are notified synchronously on the caller's thread, once per added entry.
        listeners.forEach { it.onDataChanged() }
    }

    override fun logNetworkEvent(title: String, details: String, isPlain: Boolean) {
        // Plain events get no tint; all others are tinted red.
        val color = if (isPlain) null else Color.RED
        addLogEntry(
            LogEntry(
                timestamp = System.currentTimeMillis(),
                type = LogEntryType.NETWORK,
                screenName = currentScreenName,
                title = title,
                details = details,
                tintColor = color
            )
        )
    }

    /**
     * Builds a CSV with a header row and one row per entry, every field wrapped in double quotes.
     */
    fun buildCsv() : String{
        // Formats in the device's default locale and time zone, down to milliseconds.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        val csv = StringBuilder()
        csv.append("\"Date & time\",\"Type\",\"Screen Name\",\"Title\",\"Details\"\n")
        for (entry in logEntries) {
            val formattedDate = dateFormatter.format(Date(entry.timestamp))
            // A quote is doubled, so a title of say "hi" becomes ""hi"" inside its quoted field.
            val safeDetails = entry.details.replace("\"", "\"\"") // Escape quotes
            val safeTitle = entry.title.replace("\"", "\"\"") // Escape quotes
            csv.append("\"$formattedDate\",")
            csv.append("\"${entry.type}\",")
            // A null screen name is written as the text null.
            csv.append("\"${entry.screenName}\",")
            csv.append("\"$safeTitle\",")
            csv.append("\"$safeDetails\"\n")
        }
        return csv.toString()
    }
}
