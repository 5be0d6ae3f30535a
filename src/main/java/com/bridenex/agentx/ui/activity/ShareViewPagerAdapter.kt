/*
 * Backs a two-page pager in which the tabs list sets the page count, titles and tab views, while
 * getItem builds each position's fragment.
 */
package com.bridenex.agentx.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.bridenex.agentx.R
import com.bridenex.agentx.ui.fragment.FriendFragment
import com.priremex.app.ui.fragment.WxGroupFragment

/**
 * A null manager throws at construction because of the non-null assertion.
 */
class ShareViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    /**
     * Order matters: index 0 pairs with WxGroupFragment in getItem.
     */
    private val tabs: MutableList<String> = mutableListOf("推到微信群", "推到朋友圈")
    fun getTabs(): List<String> = tabs

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }

    /**
     * Any position other than 0 falls to FriendFragment.
     */
    override fun getItem(position: Int): Fragment =
            when(position){
                0-> WxGroupFragment.newInstance(10, "", "")
                else -> FriendFragment.newInstance()
            }

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence? = tabs[position]

    fun getTabView(position: Int, context: Context): View {
        // With a null root, the layout's root params are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_tab_push, null)
        val textView = view.findViewById<TextView>(R.id.title_tv)
        textView.text = tabs[position]
        return view
    }
}
