/*
 * Builds the pages and tab views of a pager from the TAB_TITLES array, whose length sets the page
 * count. Positions 0 and 1 get a RecommendTabFragment named by their title, and position 2 gets a
 * MaterialTabFragment with arguments 0 and 1000. Every later position gets a MaterialTabFragment
 * with 0 and 2000. getTabView inflates a custom tab that shows the same title.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.priremex.app.R
import com.priremex.app.ui.fragment.MaterialTabFragment
import com.priremex.app.ui.fragment.RecommendTabFragment
import com.priremex.app.ui.widget.AutoScaleTextView

class RecommendViewPagerAdapter(
    fm: FragmentManager?,
    val TAB_TITLES: Array<String>
) :
    FragmentStatePagerAdapter(fm!!) {
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }

    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.
        return when (position) {
            0 -> RecommendTabFragment.newInstance(TAB_TITLES[position])
            1 -> RecommendTabFragment.newInstance(TAB_TITLES[position])
            2 -> MaterialTabFragment.newInstance(0,1000)
            else -> {
                MaterialTabFragment.newInstance(0,2000)
            }
        }
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return TAB_TITLES[position]
    }

    fun getTabView(position: Int, context: Context): View {
        val v = LayoutInflater.from(context).inflate(R.layout.item_view_tab_material_recommand, null)
        // The cast throws if title_tv is missing or is not an AutoScaleTextView.
        val tv = v.findViewById<View>(R.id.title_tv) as AutoScaleTextView
        tv.text = TAB_TITLES[position]
        return v
    }

}
