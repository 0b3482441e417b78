package com.telriro.premiumhelper.ui.settings.secret.dialog

/** What a debug log entry records. */
enum class LogEntryType {
    NETWORK
}
