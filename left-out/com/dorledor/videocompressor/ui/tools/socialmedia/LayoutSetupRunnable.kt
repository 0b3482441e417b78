/*
 * Runs one of two setup steps on the social media compress screen, picked by the action code
 * passed in at construction. Action 0 gives the preset list an entry animation and attaches the
 * activity's adapter. Any other code sets both spacers to half the options scroll view's width,
 * then attaches the touch and scroll listeners to that scroll view. Both branches read the
 * activity's binding, so it must exist when run() is called.
 */
package com.dorledor.videocompressor.ui.tools.socialmedia

import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.databinding.ActivitySocialMediaCompressBinding

class LayoutSetupRunnable(
    private val activity: SocialMediaCompressActivity, private val action: Int,
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // Returns early once the activity is finishing, so no animation or adapter is set
                // on a screen that is closing.
                if (activity.isFinishing) return
                (activity.binding!! as ActivitySocialMediaCompressBinding).apply {
                    val controller =
                        AnimationUtils.loadLayoutAnimation(
                            activity, R.anim.layout_animation
                        )
                    presetList.layoutAnimation = controller
                    // The animation is scheduled before the adapter is set, so it runs on the
                    // layout pass that the new adapter triggers.
                    presetList.scheduleLayoutAnimation()
                    presetList.adapter = activity.adapter
                }
            }

            else -> {
                if (activity.isFinishing) return
                (activity.binding!! as ActivitySocialMediaCompressBinding).apply {
                    (space1.layoutParams as RelativeLayout.LayoutParams).apply {
                        // Each spacer gets half the scroll view's width, for example 540 px for a
                        // 1080 px view. The width is 0 until the view has been laid out.
                        width = (optionsScrollView.width / 2)
                        // Assigning layoutParams again makes the spacer request a layout with the
                        // new width.
                        space1.layoutParams = this
                    }
                    (space2.layoutParams as RelativeLayout.LayoutParams).apply {
                        width = (optionsScrollView.width / 2)
                        space2.layoutParams = this
                    }
                    optionsScrollView.apply {
                        setOnTouchListener(
                            PreviewTouchListener(activity)
                        )
                        setOnScrollChangeListener(
                            MediaScrollListener(activity)
                        )
                    }
                }
            }

        }
    }
}
