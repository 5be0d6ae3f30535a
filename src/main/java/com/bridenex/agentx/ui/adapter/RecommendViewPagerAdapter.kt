package com.bridenex.agentx.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bridenex.agentx.ui.fragment.MaterialTabFragment
import com.bridenex.agentx.ui.fragment.RecommendTabFragment
import com.priremex.app.R

/**
 * The pages of A's recommend tab: the "精推" and "朋友圈" product feeds, then the material list.
 */
@Suppress("DEPRECATION")
class RecommendViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val titles = arrayOf("精推", "朋友圈", "素材")

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0, 1 -> RecommendTabFragment.newInstance(titles[position])
            else -> MaterialTabFragment.newInstance(1)
        }
    }

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /** The shown page loads its first page once its view exists. */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        (obj as Fragment).view?.post {
            if (obj is RecommendTabFragment) obj.lazyRefresh() else (obj as MaterialTabFragment).lazyRefresh()
        }
    }

    /** The tab's own view, with the page title in title_tv. */
    fun getTabView(position: Int, context: Context): View {
        val v = LayoutInflater.from(context).inflate(R.layout.item_view_tab_material_recommand, null)
        v.findViewById<TextView>(R.id.title_tv).text = titles[position]
        return v
    }
}
