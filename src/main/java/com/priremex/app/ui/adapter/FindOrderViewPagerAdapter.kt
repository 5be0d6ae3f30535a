package com.priremex.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.priremex.app.ui.fragment.FindOrderFragment

/**
 * TAB_TITLES sets both the page count and the titles, so it must have one entry per page.
 */
class FindOrderViewPagerAdapter(fm: FragmentManager?,val TAB_TITLES:Array<String>) : FragmentPagerAdapter(fm!!) {

    /**
     * Return the Fragment associated with a specified position.
     */
    override fun getItem(position: Int): Fragment {
        // Runs only when the pager holds no fragment for this position yet.
        return FindOrderFragment.newInstance(position)
    }

    /**
     * Return the number of pages to display
     */
    override fun getCount(): Int {
        return TAB_TITLES.size
    }

    /**
     * This method may be called by the ViewPager to obtain a title string
     * to describe the specified page.
     *
     * @param position The position of the title requested
     *
     * @return A title for the requested page
     */
    override fun getPageTitle(position: Int): CharSequence? {
        // Position stays within getCount(), so the index is in range.
        return TAB_TITLES[position]
    }


}
