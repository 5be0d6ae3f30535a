/*
 * Pages MyTeamsFragment instances in a ViewPager, one per entry of tabs, with each tab string used
 * as that page's title.
 */
package com.priremex.app.ui.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.priremex.app.ui.fragment.MyTeamsFragment

/**
 * fm!! throws when no FragmentManager is passed.
 */
class MyTeamsViewPagerAdapter constructor(
    val tabs: List<String>,
    fm: FragmentManager?
) : FragmentStatePagerAdapter(fm!!) {
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
    }

    /**
     * The pager calls this when it needs a page; the position is passed to newInstance, which
     * keeps each tab index paired with its fragment.
     */
    override fun getItem(position: Int): Fragment {
        return MyTeamsFragment.newInstance(position)
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position]
    }
}
