/*
 * Serves the queue screen's two fragments by position from fields the owner sets. Page 0 gives the
 * compressing fragment and any other page the completed one.
 */
package id

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import hd.CompletedFragment
import hd.CompressingFragment

/** The queue screen's two tabs: the files being compressed and those compressed. */
class QueuePagerAdapter(fragmentManager: FragmentManager, private val titles: Array<String>) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    @JvmField var compressingFragment: CompressingFragment? = null
    @JvmField var completedFragment: CompletedFragment? = null

    override fun getCount(): Int = titles.size

    /**
     * Both fields must be set before the pager asks for a page, or the !! throws.
     */
    override fun getItem(position: Int): Fragment = if (position == 0) compressingFragment!! else completedFragment!!

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
