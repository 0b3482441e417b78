package com.telriro.premiumhelper.ui.settings.secret.dialog

/** Told when the debug log changes. */
interface DebugDataChangeListener {
    fun onDataChanged()
}
