/*
 * Restores a dropdown's arrow icon when its popup closes, undoing the 180-degree turn applied when
 * the menu was opened; the id picks which icon and which activity type.
 */
package com.dorledor.videocompressor.ui.tools

import android.widget.PopupWindow

import com.dorledor.videocompressor.base.ServiceActivity

class ToolsDismissListener(private val activity: ServiceActivity, private val actionId: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (actionId) {
            // Each branch skips the 200 ms rotation back to 0 once the activity is finishing.
            0 -> if (!activity.isFinishing) {
                (activity as VideoBaseToolsActivity).apply {
                    binding!!.iconQ.animate().rotation(0f).setDuration(200).start()
                }
            }
            1 -> if (!activity.isFinishing) {
                (activity as VideoBaseToolsActivity).apply {
                    binding!!.iconN.animate().rotation(0f).setDuration(200).start()
                }
            }
            else -> if (!activity.isFinishing) {
                (activity as VideoToAudioActivity).apply {
                    binding!!.iconD.animate().rotation(0f).setDuration(200).start()
                }
            }
        }
    }
}
