/*
 * Supplies the home tabs. Page 0 is always HomeTabOneFragment, and page p shows list[p-1] in a
 * HomeTabFragment. Titles come from state.topList, not list, so both must hold the same categories
 * in the same order for labels to match pages.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.priremex.app.R
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.source.state
import com.priremex.app.ui.fragment.HomeTabFragment
import com.priremex.app.ui.fragment.HomeTabOneFragment

/**
 * FragmentStatePagerAdapter's constructor is deprecated, hence the suppression. fm must be
 * non-null, since !! throws on null.
 */
@Suppress("DEPRECATION")
class HomeViewPagerAdapter(
    val context: Context,
    val list: List<CategorieData.Categorie> = emptyList(),
    fm: FragmentManager?
) : FragmentStatePagerAdapter(fm!!) {

    /**
     * Only delegates to super and adds no behaviour.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }

    /**
     * Example: with three categories, position 2 maps to list[1].
     */
    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            HomeTabOneFragment.newInstance()
        } else {
            // The fragment gets its category in its arguments; state holds the category of
            // whichever page was created last.
            state.setItemCategorie(list.get(position - 1))
            HomeTabFragment.newInstance(list.get(position - 1))
        }
    }

    override fun getCount(): Int {
        // One extra page for the fixed first tab, so three categories give four pages.
        return list.size + 1
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var title: String? = ""
        return if (position == 0) {
            // Page 0's title is the care_choose string, or its state.wordsWu translation when one
            // exists.
            if(state.language!="中文（简体）" && state.wordsWu.containsKey(context.getString(R.string.care_choose))){
                title = state.wordsWu.get(context.getString(R.string.care_choose))
            }else{
                title = context.getString(R.string.care_choose)
            }

          title
        } else {
            // Under the simplified-Chinese label, the topList name is used without any lookup.
            if (state.language!="中文（简体）"){
                if( state.wordsWu.containsKey(state.topList[position - 1].name)){
                    title =  state.wordsWu.get(state.topList[position - 1].name)
                }else{
                    title =  state.topList[position - 1].name
                }
            }else{
                title =  state.topList[position - 1].name
            }
            title
        }
    }
}
