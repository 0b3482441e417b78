/*
 * Works on the adapter of the tab the view pager shows, page 0 for video and any other page for
 * audio. It does nothing when that adapter is null. The deletion itself runs in the activity's
 * confirmDeleteVideos or confirmDeleteAudios, reached only through the yes button of a
 * confirmation dialog.
 */
package hd

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.activity.CompressedVideoListActvity

/**
 * The outputs list's delete bar, for the tab shown: code 3 (delete) starts selecting, code 1
 * marks every row or none, code 2 ends selecting, code 0 asks before the marked files are deleted.
 */
class ViewClickListener(private val activity: CompressedVideoListActvity, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A null view pager counts as the audio tab, since the comparison with 0 is then false.
        val videoTab = activity.viewPager?.currentItem == 0
        val adapter = (if (videoTab) activity.videoAdapter else activity.audioAdapter) ?: return
        when (code) {
            0 -> {
                // With nothing marked, no dialog appears.
                if (adapter.selectedItems.size() == 0) return
                val dialog = AlertDialog.Builder(activity).setMessage(R.string.delete_selected_msg)
                    .setNegativeButton(R.string.no, null).create()
                // The yes button is set after create so its handler can hand the dialog itself to
                // the delete method. The no button only closes it.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.yes)) { _, _ ->
                    if (videoTab) activity.confirmDeleteVideos(dialog) else activity.confirmDeleteAudios(dialog)
                }
                dialog.show()
            }
            1 -> {
                adapter.allSelected = !adapter.allSelected
                adapter.selectedItems.clear()
                // For 3 rows this puts 0, 1 and 2, and the icon then switches to the all-selected
                // image.
                if (adapter.allSelected) for (position in 0 until adapter.itemCount) adapter.selectedItems.put(position, true)
                activity.selectAllIcon?.setImageResource(
                    if (adapter.allSelected) R.drawable.ic_delete_selected_all else R.drawable.ic_delete_select_all
                )
                adapter.refresh()
            }
            2 -> {
                activity.clearSelection()
                activity.updateViewVisibility()
            }
            else -> {
                adapter.selecting = true
                adapter.refresh()
                activity.ic_videodelete?.visibility = View.GONE
                activity.ic_reverse?.visibility = View.VISIBLE
                activity.selectAllIcon?.visibility = View.VISIBLE
                activity.ic_deleteconfirm?.visibility = View.VISIBLE
            }
        }
    }
}
