/*
 * Pager adapter for the share screen with one page per tab title. The first page is a
 * WxGroupFragment and every later page is a FriendFragment, both built from the same searchType,
 * goods_id and search_id.
 */
package com.priremex.app.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.priremex.app.R
import com.priremex.app.ui.fragment.FriendFragment
import com.priremex.app.ui.fragment.WxGroupFragment

/**
 * fm must be non-null; passing null throws NullPointerException when the adapter is built.
 */
class ShareViewPagerAdapter(
    fm: FragmentManager?,
    val searchType: Int,
    val goods_id: String,
    val search_id: String,
    val tabs: List<String>
) : FragmentStatePagerAdapter(fm!!) {
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }

    override fun getItem(position: Int): Fragment {
        // Any position above 0 takes the else branch, so with three tabs, positions 1 and 2 both
        // get a FriendFragment.
        return when {
            position == 0 -> WxGroupFragment.newInstance(searchType, goods_id, search_id)
            else -> {
                FriendFragment.newInstance(searchType, goods_id, search_id)
            }
        }
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position]
    }

    /**
     * Inflates a custom tab view showing the title at that position; the position must lie within
     * tabs.
     */
    fun getTabView(position:Int,context: Context):View{
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_view_tab_push,
            null
        )
        val  title = view.findViewById<TextView>(R.id.title_tv)
        title.text = tabs.get(position)

        return view
    }
}
