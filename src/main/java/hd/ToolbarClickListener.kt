/*
 * Acts on the completed fragment's adapter and does nothing while that adapter is absent. Marks
 * live in the adapter's selectedItems, keyed by position. The selecting and allSelected flags
 * decide how the rows draw their checkboxes, and the activity's setupDeleteBar redraws the bar
 * once marking ends.
 */
package hd

import android.view.View
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.AddToQueueVideoListActivity

/**
 * The "Compressed" tab's delete bar, by code: 0 deletes the marked videos, 1 marks all of them,
 * 2 leaves marking, 3 starts marking.
 */
class ToolbarClickListener(private val activity: AddToQueueVideoListActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = activity.completedFragment
        val adapter = fragment.adapter ?: return
        when (code) {
            0 -> {
                // The marked items are collected first, so each mark is read against the list as
                // it stood before any delete shrinks it.
                val marked = fragment.list.filterIndexed { i, _ -> adapter.selectedItems.get(i) }
                marked.forEach { adapter.deleteItem(activity, it) }
                adapter.selecting = false
                adapter.allSelected = false
                fragment.reset()
                activity.setupDeleteBar()
            }
            1 -> {
                // The flag flips, so a second tap unmarks everything. For example, with 5 rows the
                // first tap puts positions 0 to 4 as true and the next tap clears them.
                adapter.allSelected = !adapter.allSelected
                adapter.selectedItems.clear()
                if (adapter.allSelected) fragment.list.indices.forEach { adapter.selectedItems.put(it, true) }
                adapter.refresh()
            }
            2 -> {
                adapter.selecting = false
                adapter.allSelected = false
                adapter.selectedItems.clear()
                adapter.refresh()
                activity.setupDeleteBar()
            }
            3 -> {
                adapter.selecting = true
                activity.isSelectionMode = true
                for (id in intArrayOf(R.id.ic_reverse, R.id.ic_selectall, R.id.ic_deleteconfirm)) {
                    activity.findCachedView(id).visibility = View.VISIBLE
                }
                activity.findCachedView(R.id.ic_videodelete).visibility = View.GONE
                adapter.refresh()
            }
        }
    }
}
