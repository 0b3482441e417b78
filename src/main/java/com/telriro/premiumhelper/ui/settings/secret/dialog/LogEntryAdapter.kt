/*
 * Shows log entries in a RecyclerView, each as a timestamped title that can be tinted and a
 * details line that opens and closes when tapped. Which entries are open is kept in expandedItems.
 * Binding reads that set to restore the details line on recycled views, and the holder's click
 * listener changes the set and the visible view directly. The diff callback treats two entries as
 * the same item when their timestamp, type, title and details match. It uses full equality to
 * decide whether the row must be redrawn.
 */
package com.telriro.premiumhelper.ui.settings.secret.dialog

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.databinding.LogItemLayoutBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogEntryAdapter : ListAdapter<LogEntry, RecyclerView.ViewHolder>(LogEntryDiffCallback()) {

    /**
     * Membership follows LogEntry's equals and hashCode, so the set outlives recycled views.
     * Entries that compare equal expand and collapse together.
     */
    val expandedItems = mutableSetOf<LogEntry>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LogItemLayoutBinding.bind(
            LayoutInflater.from(parent.context).inflate(
                R.layout.log_item_layout,
                parent,
                false
            )
        ).root
        return LogEntryViewHolder(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LogEntryViewHolder).apply {
            val item = getItem(position)
            // Converts the millisecond timestamp to a 24-hour local clock time, so an entry logged
            // at 14:05:09 gets the title "[14:05:09] title".
            val timestampStr = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(item.timestamp))
            val title = "[$timestampStr] ${item.title}"
            item.tintColor.let {
                if (it != null) {
                    // The span covers the whole title, from 0 to its length, so the tint overrides
                    // the view's base text colour for every character.
                    SpannableStringBuilder(title).apply {
                        setSpan(
                            ForegroundColorSpan(it),
                            0,
                            title.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }.let { spanTitle -> binding.title.text = spanTitle }
                } else {
                    binding.title.text = title
                    // Resetting to white matters because holders are reused and may have shown a
                    // different entry before.
                    binding.title.setTextColor(Color.WHITE)
                }
            }

            // A null screenName becomes an empty string, which the filter then drops. For example,
            // screen "Main" with details "x" gives "[Screen: Main] x", while a null screen with
            // empty details gives "".
            val screenName = item.screenName?.let { "[Screen: $it]" }.orEmpty()
            val mixText = listOf(screenName, item.details)
                .filter { it.isNotEmpty() }
                .joinToString(" ")

            binding.content.text = mixText
            // This is set on every bind because a recycled holder would otherwise keep the
            // previous entry's open or closed state.
            binding.content.visibility = if (expandedItems.contains(item)) View.VISIBLE else View.GONE
        }
    }

    inner class LogEntryViewHolder(itemView: LinearLayout) : RecyclerView.ViewHolder(itemView) {
        val binding = LogItemLayoutBinding.bind(itemView)

        init {
            // Toggles the details of the tapped entry
            itemView.setOnClickListener {
                // Resolves the tapped row against the adapter's current list, then flips both the
                // shared set and this view so the two stay in step.
                val item = getItem(layoutPosition)
                if (expandedItems.contains(item)) {
                    expandedItems.remove(item)
                    binding.content.visibility = View.GONE
                } else {
                    expandedItems.add(item)
                    binding.content.visibility = View.VISIBLE
                }
            }
        }
    }

    class LogEntryDiffCallback : DiffUtil.ItemCallback<LogEntry>() {
        override fun areItemsTheSame(oldItem: LogEntry, newItem: LogEntry): Boolean {
            // Identity ignores screenName and tintColor, so an entry that differs only in those
            // fields counts as changed content, not as a new item.
            return oldItem.timestamp == newItem.timestamp &&
                    oldItem.type == newItem.type &&
                    oldItem.title == newItem.title &&
                    oldItem.details == newItem.details
        }

        override fun areContentsTheSame(oldItem: LogEntry, newItem: LogEntry): Boolean {
            return oldItem == newItem
        }
    }
}
