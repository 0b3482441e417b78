/*
 * Dispatches clicks on the format change screen by variant: 0 goes back, 1 continues through
 * VideoFormatChangeActivityInitListener2_1, 2 moves the toolbar pager back one page, and any other
 * value moves it forward one page.
 */
package com.dorledor.videocompressor.ui.tools

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.dorledor.videocompressor.databinding.ActivityFormatChangeBinding

public class FormatChangeClickListener(private val activity: VideoFormatChangeActivity, private val variant: Int) : View.OnClickListener {
    public override fun onClick(v: View) {
        when (variant) {
            0 -> {
                activity.handleBack()
            }
            1 -> {
                VideoFormatChangeActivityInitListener2_1(activity).proceed()
            }
            2 -> {
                val viewpager: ViewPager2 = (activity.binding as ActivityFormatChangeBinding).toolbar.viewPager
                // On the first page this asks for item -1. ViewPager2 clamps requests to the
                // adapter's range, so the pager stays put.
                viewpager.setCurrentItem(viewpager.currentItem - 1)
            }
            else -> {
                val viewpager: ViewPager2 = (activity.binding as ActivityFormatChangeBinding).toolbar.viewPager
                viewpager.setCurrentItem(viewpager.currentItem + 1)
            }
        }
    }
}
