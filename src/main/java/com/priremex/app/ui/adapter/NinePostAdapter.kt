/*
 * Pages the 9.9 lists by category, with a fixed first page and one page per state.topList entry,
 * so the page count and titles follow topList at the moment they are asked for. A page's
 * lazyRefresh runs when the pager makes it the primary item: at once if its view is already laid
 * out, otherwise after its next layout.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.fragment.NinePostFragment

/**
 * The 9.9 tabs: page 0 is every category (cid -1), page n is state.topList[n - 1]. A page loads
 * when it is first shown and laid out.
 */
class NinePostAdapter(var context: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    var currentPosition = 0

    override fun setPrimaryItem(container: android.view.ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // getItem only creates NinePostFragment, so every page passes this cast.
        val fragment = item as NinePostFragment
        // A page with no view yet is not loaded on this call.
        val view = fragment.view ?: return
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            fragment.lazyRefresh()
        } else {
            // The listener removes itself before loading, so one layout triggers one lazyRefresh;
            // setPrimaryItem can run several times for the same page, and each call can refresh
            // again.
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    fragment.lazyRefresh()
                }
            })
        }
    }

    override fun getItem(position: Int): Fragment =
        NinePostFragment.newInstance(if (position == 0) -1L else state.topList[position - 1].id)

    override fun getCount(): Int = state.topList.size + 1

    override fun getPageTitle(position: Int): CharSequence? {
        val name = if (position == 0) context.getString(R.string.care_choose) else state.topList[position - 1].name.trim()
        // The name is trimmed and, outside simplified Chinese, replaced by state.wordsWu's entry
        // when one exists for it.
        return if (state.language != "中文（简体）" && state.wordsWu.containsKey(name)) state.wordsWu[name] else name
    }
}
