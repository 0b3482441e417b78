/*
 * Overlay view that shows the debug log's entries. It stays empty until setDebugDataManager links
 * it to a manager; the manager then calls onDataChanged on it and the adapter is re-filled from
 * the manager's entries. The export button hands the logs to the same manager.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telriro.premiumhelper.R

/**
 * The debug overlay: lists the debug log's entries as they come and exports them as a CSV file.
 */
class DebugModeDialog(context: Context) : FrameLayout(context), DebugDataChangeListener {
    var dialogWidth = 0
    var dialogHeight = 0
    var isOverlayVisible = false

    private var debugDataManager: DebugDataManagerImpl? = null
    private val adapter = LogEntryAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.ph_debug_mode_dialog, this, true)
        findViewById<RecyclerView>(R.id.ph_debug_log_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DebugModeDialog.adapter
        }
        // Does nothing until a manager is set.
        findViewById<View>(R.id.ph_debug_export).setOnClickListener { debugDataManager?.exportLogs(context) }
    }

    fun setDebugDataManager(manager: DebugDataManagerImpl) {
        debugDataManager = manager
        // Registers before filling, so later changes reach this view as well.
        manager.registerDialog(this)
        // Shows the entries that already exist without waiting for a change.
        onDataChanged()
    }

    override fun onDataChanged() {
        // toList passes a new list to the adapter, so later changes to the manager's entries do
        // not alter it; with no manager set, null is submitted.
        adapter.submitList(debugDataManager?.logEntries?.toList())
    }
}
