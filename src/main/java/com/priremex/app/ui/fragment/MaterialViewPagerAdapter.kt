/*
 * Supplies the pages and titles of a view pager. The page count and titles come from tabs, getItem
 * builds a new fragment for each position, and getTabView gives each tab a custom view showing its
 * title.
 */
package com.priremex.app.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.priremex.app.R

class MaterialViewPagerAdapter(fm: FragmentManager?,val tabs:Array<String> = arrayOf()):
    FragmentStatePagerAdapter(fm!!) {
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }
    override fun getItem(position: Int): Fragment {
        // Only position 0 is a RecommandMaterialFragment; every later position gets a
        // RecommandSnsFragment.
        return when(position){
            0-> RecommandMaterialFragment.newInstance()
            else-> RecommandSnsFragment.newInstance()
        }
    }
    override fun getCount(): Int {
       return tabs.size
    }
    override  fun getPageTitle(position: Int): CharSequence? = tabs[position]
    fun getTabView(position: Int, context: Context): View {
        val tabView: View =  LayoutInflater.from(context).inflate(R.layout.text_view_tab_material, null)
        val textView: TextView = tabView.findViewById<View>(R.id.tv_title) as TextView
        textView.setText(tabs[position])
        return tabView
    }
}
