/*
 * Holds the views of the logs screen in fragment_logs, found by id once at inflation, so that
 * callers can use typed fields instead of repeated lookups.
 */
package com.telriro.premiumhelper.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.telriro.premiumhelper.R

/** The views of layout fragment_logs. */
class FragmentLogsBinding private constructor(
    val root: View,
    val btnClose: View,
    val constraintWebView: View,
    val htmlViewer: WebView,
    val logList: RecyclerView,
    val btnBack: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLogsBinding {
            // When attachToParent is true and a parent is given, inflate returns the parent, so
            // root is that parent and the ids are searched in the parent's tree.
            val root = inflater.inflate(R.layout.fragment_logs, parent, attachToParent)
            return FragmentLogsBinding(
                root,
                root.findViewById(R.id.btn_close),
                root.findViewById(R.id.constraint_web_view),
                root.findViewById(R.id.html_viewer),
                root.findViewById(R.id.log_list),
                root.findViewById(R.id.btn_back)
            )
        }
    }
}
