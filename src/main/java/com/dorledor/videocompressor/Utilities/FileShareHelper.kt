package com.dorledor.videocompressor.Utilities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

/**
 * Formats file sizes and durations for display, names output files, and shares an output file with
 * other apps.
 */
object FileShareHelper {

    /** mm:ss, or h:mm:ss from one hour on; 125000 ms gives "02:05". */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        val seconds = millis / 1000
        return if (seconds >= 3600) {
            String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }

    /** Bytes in the largest unit that keeps the number at or above one: 1536 gives "1.5 KB". */
    @JvmStatic
    fun formatSize(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        var value = bytes.toDouble()
        var unit = 0
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }

    /** The path of an MP4 output called name in directory (ending in a separator): ("clip", "/movies/") gives "/movies/clip.mp4". */
    @JvmStatic
    fun buildPath(name: String, directory: String?): String = directory + name + ".mp4"

    /**
     * Opens the system share sheet for the file at path, typed by its extension. The uri is a
     * file:// one; the screens that share allow it through their StrictMode policy.
     */
    @JvmStatic
    fun shareFile(activity: Activity, path: String?) {
        if (path == null) return
        val file = File(path)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase(Locale.US)) ?: "*/*"
        val intent = Intent(Intent.ACTION_SEND)
            .setType(type)
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        activity.startActivity(Intent.createChooser(intent, "Share via"))
    }
}
