package com.telriro.premiumhelper.ui.settings.secret

import android.content.Context
import com.telriro.premiumhelper.ui.settings.secret.model.LogItem
import java.io.File

/**
 * The premium helper's log files, kept in the app's files folder under "ph_logs", newest first.
 */
object PhLogsHelper {
    fun getLogs(context: Context): List<LogItem> =
        File(context.filesDir, "ph_logs").listFiles().orEmpty()
            .sortedByDescending { it.lastModified() }
            .map { LogItem(it.name, it.absolutePath) }
}
