/*
 * Returns the arrow icon of one of the compress screen's three drop-downs to 0 degrees when its
 * popup closes. This undoes the 180-degree turn made on opening, with the same 200 ms duration.
 * Variant 0 handles the third icon, 1 the second, and any other value the first. These match the
 * values ToolsClickListener passes for each menu.
 */
package com.dorledor.videocompressor.ui.tools

import android.widget.PopupWindow
import com.dorledor.videocompressor.databinding.ActivityVideoCompressBinding

public class DropDownDismissListener(private val activity: VideoCompressActivity, private val variant: Int) :
    PopupWindow.OnDismissListener {

    public override fun onDismiss() {
        when (variant) {
            0 -> {
                // A popup can be dismissed while the activity is being torn down, so the animation
                // is skipped once it is finishing.
                if (!activity.isFinishing) {
                    (activity.binding as ActivityVideoCompressBinding).iconDropDownThird
                        .animate()
                        .rotation(0f)
                        .setDuration(200)
                        .start()
                }
            }
            1 -> {
                if (!activity.isFinishing) {
                    (activity.binding as ActivityVideoCompressBinding).iconDropDownSecond
                        .animate()
                        .rotation(0f)
                        .setDuration(200)
                        .start()
                }
            }
            else -> {
                if (!activity.isFinishing) {
                    (activity.binding as ActivityVideoCompressBinding).iconDropDownFirst
                        .animate()
                        .rotation(0f)
                        .setDuration(200)
                        .start()
                }
            }
        }
    }
}
