/*
 * Routes callbacks from the file-picking screens, choosing the action by the `kind` given at
 * construction. Kinds 0 and 3+ handle a tapped row position, kind 1 handles a page index, and kind
 * 2 compares two `MediaItem` paths. Each branch casts `target` and the argument to the types it
 * expects, so a mismatched pair fails with a cast exception. The action branches return `Unit`,
 * while kind 2 returns a `Boolean`.
 */
package com.dorledor.videocompressor.ui.filepicker

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.ads.AdsManager
import com.dorledor.videocompressor.databinding.ActivitySearchFilesBinding
import com.dorledor.videocompressor.model.MediaItem
import com.dorledor.videocompressor.model.predefine.PROCESS
import com.dorledor.videocompressor.ui.filepicker.page.AudioPage
import com.dorledor.videocompressor.ui.filepicker.page.VideoPage
import com.dorledor.videocompressor.ui.play.PlayerActivity
import com.dorledor.videocompressor.utils.data.Constants
import com.dorledor.videocompressor.utils.hideKeyboard
import com.dorledor.videocompressor.utils.isVip

class FilePickerCallback(
    private val target: Any,
    private val kind: Int
) : Function1<Any?, Any?> {

    /**
     * The `when` is an expression, so each branch's last value becomes the callback's result.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> (target as PreviewFilesActivity).run {
            val position = p1 as Int
            // Without an adapter the tap is ignored and `Unit` is returned.
            val unused = adapter ?: return Unit
            if (unused.selectionMode) {
                val id = PreviewFilesActivity.mediaItems()[position].id
                if (selectedIds.contains(id)) selectedIds.remove(id) else selectedIds.add(id)
                unused.notifyItemChanged(position)
                // Select-all is shown as checked only when every item is selected, for example 3
                // of 3, and not for 2 of 3.
                updateSelectAll(selectedIds.size == PreviewFilesActivity.mediaItems().size)
            } else {
                // Outside selection mode, the whole list is mapped and passed to the player along
                // with the tapped index, so playback can begin at that item.
                val videos = PreviewFilesActivity.mediaItems().map(videoMapper)
                openScreen(
                    PlayerActivity::class.java, false,
                    bundleOf("videos" to videos, "position" to position)
                )
            }
        }

        1 -> (target as FilePickerActivity).run {
            // The index is stored before the null check, so it is kept even when no pages exist
            // yet.
            currentIndex = p1 as Int
            val pagerList = pages ?: return Unit
            // In this process type, only one `AudioPage` sits at index 0, so the two-page video
            // rebind below is skipped.
            if (Constants.processType == PROCESS.M4A_TO_MP3) {
                (pagerList[0].second as AudioPage).bind(currentIndex, lastOffset)
                return Unit
            }
            (pagerList[0].second as VideoPage).bind(currentIndex, lastOffset)
            (pagerList[1].second as VideoPage).bind(currentIndex, lastOffset)
            Unit
        }

        2 -> FilePickerActivity.Companion.run {
            (p1 as MediaItem).path == (target as MediaItem).path
        }

        else -> (target as SearchFilesActivity).run {
            val position = p1 as Int
            val unused = adapter
            if (unused != null && SearchFilesActivity.sourceList != null) {
                val item = unused.currentList[position] as MediaItem
                if (selectedIds.contains(item.id)) {
                    selectedIds.remove(item.id)
                } else {
                    // Without the unlimited flag, a third pick is added only for VIP users; for
                    // example, with 2 already selected, a non-VIP tap falls through to the
                    // interstitial.
                    if (FilePickerActivity.unlimited || selectedIds.size < 2) {
                        selectedIds.add(item.id)
                    } else if (isVip()) {
                        selectedIds.add(item.id)
                    } else {
                        val bind = (binding as ActivitySearchFilesBinding)
                        hideKeyboard(bind.searchInput)
                        val array = getString(R.string.choose_two_videos)
                        // The tapped item and its position go to `ActionRunner`, which
                        // `AdsManager.showInterstitial` receives along with the message.
                        val task = ActionRunner(this, item, position, 0)
                        AdsManager.showInterstitial(this, array, task)
                        return Unit
                    }
                }
                updateItem(position, item)
                unused.notifyItemChanged(position)
                // Only in finish-on-pick mode does a single tap end the search and return this one
                // item as the whole pick.
                if (!finishOnPick) return Unit
                if (SearchFilesActivity.sourceList == null) return Unit
                FilePickerActivity.picked.clear()
                FilePickerActivity.picked.add(item)
                // The `navigate` extra tells the caller, through the activity result, to move on.
                setResult(Activity.RESULT_OK, Intent().putExtras(bundleOf("navigate" to true)))
                finishSearch()
                Unit
            }
            // This `Unit` is also the result when the adapter or `sourceList` is null and nothing
            // happens.
            Unit
        }
    }
}
