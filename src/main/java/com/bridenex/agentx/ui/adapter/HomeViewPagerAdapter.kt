package com.bridenex.agentx.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bridenex.agentx.ui.fragment.HomeTabFragment
import com.bridenex.agentx.ui.fragment.HomeTabOneFragment
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.source.state

/**
 * The pages of A's home tab: page 0 is the fixed "精选" page, page n the category list[n - 1].
 * The list is read on each call, so notifyDataSetChanged shows categories added later.
 */
@Suppress("DEPRECATION")
class HomeViewPagerAdapter(val list: List<CategorieData.Categorie>, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            HomeTabOneFragment.newInstance()
        } else {
            // The category page gets its category in its arguments; state holds the last one created.
            state.setItemCategorie(list[position - 1])
            HomeTabFragment.newInstance(list[position - 1])
        }
    }

    override fun getCount(): Int = list.size + 1

    override fun getPageTitle(position: Int): CharSequence? =
        if (position == 0) "精选" else list[position - 1].name
}
