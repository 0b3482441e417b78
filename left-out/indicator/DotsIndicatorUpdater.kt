/*
 * Runnable that brings a dots indicator in step with its pager: selector 2 rebuilds the dots, and
 * every other selector only resets the indicator.
 */
package indicator

import com.dorledor.videocompressor.utils.indicator.BaseDotsIndicator

internal class DotsIndicatorUpdater(private val indicator: BaseDotsIndicator, private val selector: Int) :
    Runnable {
    override fun run() {
        when (selector) {
            0, 1 -> this.indicator.reset()
            2 -> {
                val dotsList = indicator.dots
                val dotCount = dotsList.size
                val viewPager = indicator.pager!!
                // Adds or removes dots until their count equals the pager's page count: 3 dots
                // with 5 pages adds two, 7 dots with 5 pages removes two. The pager must be
                // non-null, since each read uses !!.
                if (dotCount < viewPager.count) {
                    val viewPager2 = indicator.pager!!
                    val count = viewPager2.count - dotsList.size
                    for (i in 0 until count) {
                        indicator.addDot(i)
                    }
                } else if (dotsList.size > indicator.pager!!.count) {
                    val count2 = dotsList.size - indicator.pager!!.count
                    for (i2 in 0 until count2) {
                        indicator.removeDot()
                    }
                }
                indicator.refreshDots()
                for (view in indicator.dots) {
                    // Every dot gets the indicator's width, with any fraction dropped by toInt.
                    view.layoutParams.width = indicator.dotWidth.toInt()
                    indicator.requestLayout()
                }
                val viewPager3 = indicator.pager!!
                // Only a ready pager has its old listener detached and a new one attached;
                // onPageScrolled with the current page and zero offset then shows the current
                // position without waiting for a scroll.
                if (viewPager3.isReady()) {
                    indicator.pager!!.detach()
                    val onPageChangeListenerHelper = indicator.createListener()
                    indicator.pager!!.addOnPageChangeListener(onPageChangeListenerHelper)
                    onPageChangeListenerHelper.onPageScrolled(indicator.pager!!.currentPage(), 0.00f)
                }
            }
            else -> this.indicator.reset()
        }
    }
}
