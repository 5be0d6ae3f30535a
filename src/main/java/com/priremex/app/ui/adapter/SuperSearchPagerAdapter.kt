/*
 * Shows one page per title, so the titles array sets the page count. Each page is a new
 * SuperSearchFragment built from its position, and getItem is called only when the
 * FragmentPagerAdapter has no fragment for that position yet.
 */
package com.priremex.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.priremex.app.ui.fragment.SuperSearchFragment

/** The search result tabs: page 0 Taobao, 1 PDD, 2 JD, one SuperSearchFragment each. */
class SuperSearchPagerAdapter(fm: FragmentManager, val titles: Array<String>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = SuperSearchFragment.newInstance(position)

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
