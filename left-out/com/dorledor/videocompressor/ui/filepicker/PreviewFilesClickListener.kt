/*
 * Handles the button clicks on the preview screen, choosing the action by the `kind` fixed at
 * construction. Kinds 0 and 1 move forward or back. Kinds 2, 3, 4 and the default manage selection
 * mode and the shared list from `PreviewFilesActivity.mediaItems()`. Selection lives in
 * `activity.selectedIds`, and each change redraws the adapter and then refreshes the select-all
 * state or the menus.
 */
package com.dorledor.videocompressor.ui.filepicker

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.databinding.ActivityPreviewFilesBinding
import com.dorledor.videocompressor.model.MediaItem
import com.dorledor.videocompressor.utils.hideView
import com.dorledor.videocompressor.utils.showToast
import com.dorledor.videocompressor.utils.showView

class PreviewFilesClickListener(
    private val activity: PreviewFilesActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                GoToNextScreen(activity).run()
                return
            }

            1 -> {
                activity.goBack()
                return
            }

            2 -> {
                val unused = activity.adapter
                var flag = false
                if (unused != null) {
                    // Selects every item when nothing is selected yet, otherwise clears the selection
                    flag = unused.currentList.isNotEmpty() && activity.selectedIds.isEmpty()
                    activity.selectedIds.clear()
                    if (flag) {
                        activity.selectedIds.addAll(unused.currentList.map(MediaItem::id))
                    }
                    activity.adapter?.notifyDataSetChanged()
                }
                // This runs even without an adapter, in which case `flag` stays false and
                // select-all shows as unchecked.
                activity.updateSelectAll(flag)
                return
            }

            3 -> {
                // This branch assumes an adapter exists and throws if it is null.
                val bind = activity.adapter!!
                bind.selectionMode = false
                activity.updateSelectAll(false)
                activity.selectedIds.clear()
                bind.notifyDataSetChanged()
                activity.updateMenus()
                return
            }

            4 -> {
                if (activity.adapter == null) return
                if (activity.selectedIds.isEmpty()) {
                    showToast(activity, activity.getString(R.string.no_items_selected))
                } else {
                    val bind = activity.binding as ActivityPreviewFilesBinding
                    // The menu button is disabled before `DeleteRunnable` is posted 500 ms later
                    // on the main looper, which blocks repeat taps in between.
                    bind.menuButton.isEnabled = false
                    Looper.getMainLooper()
                        ?.let { Handler(it).postDelayed(DeleteRunnable(activity), 500L) }
                    val selectedItems = activity.selectedIds
                        .map { id ->
                            PreviewFilesActivity.mediaItems().firstOrNull {
                                it.id == id
                            }
                        }
                    val unused2 = PreviewFilesActivity.mediaItems()
                    // The selected items are removed in place from the shared list that
                    // `mediaItems()` returns, so other readers of that list also see them gone.
                    unused2.removeAll(selectedItems.toSet())
                    // The result is set before any `finish()`, so the caller receives `remove` =
                    // true even when the list empties.
                    activity.setResult(Activity.RESULT_OK, Intent().putExtras(bundleOf("remove" to true)))
                    // Once the last item is deleted, the screen closes instead of showing an empty
                    // list.
                    if (unused2.isEmpty()) {
                        activity.finish()
                    } else {
                        val bind2 = activity.adapter!!
                        bind2.selectionMode = false
                        activity.selectedIds.clear()
                        bind2.notifyDataSetChanged()
                        activity.updateMenus()
                    }
                }
                return
            }

            else -> {
                val unused3 = activity.adapter
                // Tapping while already in selection mode does nothing, which avoids a needless
                // full redraw.
                if (unused3 == null || unused3.selectionMode) return
                unused3.selectionMode = true
                unused3.notifyDataSetChanged()
                val bind3 = activity.binding as ActivityPreviewFilesBinding
                // On entering selection mode, the delete button is hidden and the add, share and
                // menu buttons are shown.
                bind3.deleteButton.hideView()
                bind3.addButton.showView()
                bind3.shareButton.showView()
                bind3.menuButton.showView()
            }
        }
    }
}
