/*
 * Routes a click on an indexed item to its owner: with selector 0 the target is a dots indicator
 * and the index is the page to show; any other selector passes the index to one of three adapters'
 * item-click callbacks.
 */
package indicator

import android.view.View

import com.dorledor.videocompressor.adapter.InHouseAdAdapter
import com.dorledor.videocompressor.adapter.ThumbAdapter
import com.dorledor.videocompressor.ui.queue.ProcessingAdapter
import com.dorledor.videocompressor.utils.indicator.DotsIndicator

internal class DotsClickListener(private val index: Int, private val selector: Int, private val target: Any?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (selector) {
            0 -> {
                val tab = index
                val indc = target as DotsIndicator
                if (indc.dotsClickable) {
                    // A missing pager counts as zero pages, so nothing is selected; an index past
                    // the last page is ignored too.
                    if ((indc.pager?.count ?: 0) > tab) {
                        indc.pager!!.selectPage(tab)
                    }
                }
            }
            1 -> (this.target as InHouseAdAdapter).onItemClick.invoke(index)
            2 -> (this.target as ThumbAdapter).onItemClick.invoke(index)
            else -> (this.target as ProcessingAdapter).onItemClick.invoke(index)
        }
    }
}
