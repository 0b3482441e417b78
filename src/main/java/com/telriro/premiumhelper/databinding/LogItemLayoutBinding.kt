/*
 * Wraps an already inflated log_item_layout row and gives typed access to its title and content
 * texts.
 */
package com.telriro.premiumhelper.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.telriro.premiumhelper.R

/** The views of layout log_item_layout. */
class LogItemLayoutBinding private constructor(val root: LinearLayout, val title: TextView, val content: TextView) {
    companion object {
        /**
         * The view must be the row's LinearLayout root, or the cast throws.
         */
        fun bind(view: View) = LogItemLayoutBinding(view as LinearLayout, view.findViewById(R.id.title), view.findViewById(R.id.content))
    }
}
