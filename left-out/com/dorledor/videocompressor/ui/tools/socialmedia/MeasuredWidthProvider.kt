/*
 * Returns a measured width from the compress screen's binding, chosen by the action code. Code 0
 * gives the thumbnail list's width. Any other code gives the options layout's width minus two
 * spacer widths.
 */
package com.dorledor.videocompressor.ui.tools.socialmedia

import com.dorledor.videocompressor.databinding.ActivitySocialMediaCompressBinding

class MeasuredWidthProvider(private val activity: SocialMediaCompressActivity, private val action: Int) : Function0<Int> {
    override fun invoke(): Int {
        return when (action) {
            0 -> {
                (activity.binding!! as ActivitySocialMediaCompressBinding).thumbnailList.measuredWidth
            }
            else -> {
                (activity.binding!! as ActivitySocialMediaCompressBinding).optionsLayout.measuredWidth - (activity.binding!! as ActivitySocialMediaCompressBinding).space1.measuredWidth * 2
            }
        }

    }
}
