/*
 * Routes clicks on the compress screen by variant. Variants 0 to 2 open a DropDownMenu anchored
 * under the first, second or third drop-down layout. Each turns that arrow 180 degrees over 200 ms
 * and registers a DropDownDismissListener that turns it back. The dismiss variants run in reverse
 * order, 2, 1 and 0, and selections go to DropDownFitListener variants 3, 2 and 4. Variant 3 goes
 * back, 4 continues through VideoCompressActivityInitListener5_1, 5 pages backward, and any other
 * value pages forward.
 */
package com.dorledor.videocompressor.ui.tools

import android.view.View
import android.widget.PopupWindow
import androidx.viewpager2.widget.ViewPager2
import com.dorledor.videocompressor.databinding.ActivityVideoCompressBinding
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.ui.dropdown.DropDownMenu
import kotlin.math.max

public class ToolsClickListener(private val activity: VideoCompressActivity, private val variant: Int) : View.OnClickListener {
    public override fun onClick(v: View) {
        when (variant) {
            0 -> {
                val popup: PopupWindow = DropDownMenu(
                    activity,
                    0,
                    null,
                    DropDownFitListener(activity, 3)
                )
                popup.showAsDropDown((activity.binding as ActivityVideoCompressBinding).layoutDropDownFirst)
                // The style is applied after showAsDropDown, to the popup's content view.
                DialogManager.applyPopupStyle(popup.contentView)
                (activity.binding as ActivityVideoCompressBinding).iconDropDownFirst
                    .animate()
                    .rotation(180f)
                    .setDuration(200)
                    .start()
                // The dismiss listener is attached after the popup is shown, and it still fires
                // when the popup closes later.
                popup.setOnDismissListener(DropDownDismissListener(activity, 2))
            }
            1 -> {
                // The extra text is supplied only when more than one video is selected. With a
                // single video it is null.
                val popup: PopupWindow = DropDownMenu(
                    activity,
                    1,
                    if ((VideoCompressActivity.selectedVideos().size > 1)) activity.getString(2131952210) else null,
                    DropDownFitListener(activity, 2)
                )
                popup.showAsDropDown((activity.binding as ActivityVideoCompressBinding).layoutDropDownSecond)
                DialogManager.applyPopupStyle(popup.contentView)
                (activity.binding as ActivityVideoCompressBinding).iconDropDownSecond
                    .animate()
                    .rotation(180f)
                    .setDuration(200)
                    .start()
                popup.setOnDismissListener(DropDownDismissListener(activity, 1))
            }
            2 -> {
                // This menu needs the first selected video's size, so nothing opens, and the arrow
                // does not turn, when the selection is empty.
                if (!VideoCompressActivity.selectedVideos().isEmpty()) {
                    // The larger side becomes the text. For example, 1920x1080 gives "1920" and
                    // 720x1280 gives "1280".
                    val popup: PopupWindow = DropDownMenu(
                        activity,
                        2,
                        max(
                            VideoCompressActivity.selectedVideos().get(0).width,
                            VideoCompressActivity.selectedVideos().get(0).height
                        ).toString(),
                        DropDownFitListener(activity, 4)
                    )
                    popup.showAsDropDown((activity.binding as ActivityVideoCompressBinding).layoutDropDownThird)
                    DialogManager.applyPopupStyle(popup.contentView)
                    (activity.binding as ActivityVideoCompressBinding).iconDropDownThird
                        .animate()
                        .rotation(180f)
                        .setDuration(200)
                        .start()
                    popup.setOnDismissListener(DropDownDismissListener(activity, 0))
                }
            }
            3 -> {
                activity.handleBack()
            }
            4 -> {
                VideoCompressActivityInitListener5_1(activity).proceed()
            }
            5 -> {
                val viewpager: ViewPager2 = (activity.binding as ActivityVideoCompressBinding).thumbBinding.viewPager
                // At the first page this requests -1, which ViewPager2 clamps, so the pager does
                // not move.
                viewpager.setCurrentItem(viewpager.currentItem - 1)
            }
            else -> {
                val viewpager: ViewPager2 = (activity.binding as ActivityVideoCompressBinding).thumbBinding.viewPager
                // At the last page the request is past the end and is clamped to the last item.
                viewpager.setCurrentItem(viewpager.currentItem + 1)
            }
        }
    }
}
