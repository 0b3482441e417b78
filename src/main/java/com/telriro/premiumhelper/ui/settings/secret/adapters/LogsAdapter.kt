/*
 * Displays a list of LogItem entries in a RecyclerView, one row per item, and reports row taps to
 * a caller-supplied OnClickListener. Each row's message_view shows the item's messageTitle. The
 * adapter gives every ViewHolder the same list, so the holder can resolve a tapped position to its
 * item without calling back into the adapter.
 */
package com.telriro.premiumhelper.ui.settings.secret.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.ui.settings.secret.model.LogItem

class LogsAdapter(val mList: List<LogItem>, val clickListener: OnClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder being the only source of holders; the adapter has
        // a single view type, so every holder is a LogsAdapter.ViewHolder.
        val viewHolder = holder as ViewHolder
        val item = mList[position]
        viewHolder.messageView.text = item.messageTitle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_log, parent, false)
        // The holder keeps the list and the listener so its click handler can look up the item by
        // its current position.
        return ViewHolder(view, clickListener, mList)
    }

    interface OnClickListener {
        fun onItemClick(item: LogItem)
    }

    class ViewHolder(
        itemView: View,
        clickListener: OnClickListener,
        mList: List<LogItem>
    ) : RecyclerView.ViewHolder(itemView) {
        val messageView: TextView = itemView.findViewById(R.id.message_view)

        init {
            // Passes the clicked log item to the listener
            itemView.setOnClickListener {
                // bindingAdapterPosition is NO_POSITION (-1) while the holder is not bound, for
                // example during a removal animation; the check keeps -1 from being used as a list
                // index.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(mList[position])
                }
            }
        }
    }
}
