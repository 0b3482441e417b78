/*
 * Lets the debug dialog attach and detach itself, ask for a refresh and export the collected logs.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import android.content.Context

interface DebugDataManager {
    fun unregisterDialog(dialog: DebugModeDialog)
    fun registerDialog(dialog: DebugModeDialog)
    fun exportLogs(context: Context)
    fun notifyDataChanged()
}
