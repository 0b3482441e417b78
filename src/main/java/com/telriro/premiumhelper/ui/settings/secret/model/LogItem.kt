package com.telriro.premiumhelper.ui.settings.secret.model

/** One log file of the premium helper: the title the list shows and where the file is. */
data class LogItem(val messageTitle: String, val filePath: String)
