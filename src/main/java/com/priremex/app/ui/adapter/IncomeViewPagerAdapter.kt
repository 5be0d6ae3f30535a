/*
 * Creates one IncomeDetailFragment per entry in TAB_TITLES, passing the tab index, and uses that
 * entry as the tab label. fm must be non-null, as !! asserts.
 */
package com.priremex.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.priremex.app.ui.fragment.IncomeDetailFragment

class IncomeViewPagerAdapter(
    fm: FragmentManager?,
    val TAB_TITLES: Array<String>
) :
    FragmentPagerAdapter(fm!!) {

    override fun getItem(position: Int): Fragment {
        return IncomeDetailFragment.newInstance(position)
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return TAB_TITLES[position]
    }
}
