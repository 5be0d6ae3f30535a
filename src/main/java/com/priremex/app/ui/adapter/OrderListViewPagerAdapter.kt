/*
 * Pages two MyOrdersFragment instances, indexed 0 and 1, under fixed titles; both the page count
 * and the titles come from TAB_TITLES.
 */
package com.priremex.app.ui.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.priremex.app.ui.fragment.MyOrdersFragment

/**
 * Each title is padded with two spaces on each side, and adding an entry adds a page.
 */
private val TAB_TITLES = arrayOf("  我的订单  ", "  团队贡献订单  ")

class OrderListViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    override fun getItem(position: Int): Fragment {
        return MyOrdersFragment.newInstance(position)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
    }

    override fun getCount() = TAB_TITLES.size

    override fun getPageTitle(position: Int): CharSequence? = TAB_TITLES[position]
}
