/*
 * Supplies a ViewPager with a fixed set of pre-built pages and their tab titles, using each page's
 * View itself as the key object that instantiateItem returns and isViewFromObject matches.
 */
package com.dorledor.videocompressor.activity

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class TabPagerAdapter(
    private val views: Array<View?>,
    private val titles: Array<String>
) : PagerAdapter() {
    override fun getCount(): Int {
        return views.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Needs titles to be at least as long as views.
        return titles[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A null entry throws here.
        return views[position]!!
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity check, because the key is the page View itself.
        return view === obj
    }
}
