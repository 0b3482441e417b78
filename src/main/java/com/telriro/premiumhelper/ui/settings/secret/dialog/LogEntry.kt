/*
 * Holds one debug log record; a null tintColor means no tint. toString gives the list label, for
 * example "[14:05:09][LoginActivity] Request failed", and leaves out the brackets when screenName
 * is null.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class LogEntry(
    val timestamp: Long,
    val type: LogEntryType,
    val screenName: String?,
    val title: String,
    val details: String,
    val tintColor: Int?
) {
    override fun toString(): String {
        val formattedTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(timestamp))
        val screenNameString = screenName?.let { "[$it]" } ?: ""
        return "[$formattedTime]$screenNameString $title"
    }
}
