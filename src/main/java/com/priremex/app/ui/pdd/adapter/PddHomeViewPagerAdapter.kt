package com.priremex.app.ui.pdd.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.source.state
import com.priremex.app.ui.pdd.fragment.PddHomeTabFragment
import com.priremex.app.ui.pdd.fragment.PddHomeTabOneFragment

class PddHomeViewPagerAdapter(

    val context: Context,
    val list: List<CategorieData.Categorie> = emptyList(),
    fm: FragmentManager?

) : FragmentStatePagerAdapter(fm!!) {

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
    }

    // Page 0 is the fixed first tab; every other page shows category (position - 1)
    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            PddHomeTabOneFragment.newInstance()
        } else {
            // The category is handed over in the fragment's arguments; state holds the last one created.
            state.setItemCategoriePdd(list[position -1])
            PddHomeTabFragment.newInstance(list[position -1])
        }
    }

    override fun getCount(): Int {
        // One extra page for the fixed first tab: three categories give four pages, and page 3
        // shows list[2]. An empty list still gives one page.
        return list.size + 1
    }

    // Titles are looked up in the translation map unless the language is Simplified Chinese
    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) {
            // Without a translation for the key, the untranslated string is shown.
            if(state.language != "中文（简体）" && state.wordsWu.containsKey(context.getString(R.string.care_choose))){
                state.wordsWu[context.getString(R.string.care_choose)]
            } else {
                context.getString(R.string.care_choose)
            }


        } else {
            // The trimmed name is both the lookup key and the fallback title.
            val text =if(state.language != "中文（简体）" && state.wordsWu.containsKey(list[position-1].name.trim())){
                state.wordsWu[list[position - 1].name.trim()]
            } else {
                list[position - 1].name.trim()
            }

            text
        }
    }
}
