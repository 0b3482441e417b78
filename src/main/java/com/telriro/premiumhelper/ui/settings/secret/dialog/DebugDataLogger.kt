/*
 * Lets code record a network event with a title, details and a plain-or-highlighted flag.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

interface DebugDataLogger {
    fun logNetworkEvent(title: String, details: String, isPlain: Boolean)
}
