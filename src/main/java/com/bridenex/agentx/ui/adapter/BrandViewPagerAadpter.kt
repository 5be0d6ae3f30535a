/*
 * Supplies BrandSaleFragment pages to a ViewPager. The page count, fragments and titles all read
 * state.topList at call time. When a page becomes the primary item, its lazyRefresh runs right
 * away if its view is laid out, or after its next layout pass otherwise.
 */
package com.bridenex.agentx.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bridenex.agentx.ui.fragment.BrandSaleFragment
import com.priremex.app.R
import com.priremex.app.source.state

/**
 * The brand-sale pages: page 0 is every brand (type -1), page n the home category
 * state.topList[n - 1]. A page loads once it is shown and laid out.
 */
@Suppress("DEPRECATION")
class BrandViewPagerAadpter(var context: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /** The page selected when the screen opens. */
    var currentPosition = 0

    /**
     * ViewPager calls this on every update, so lazyRefresh can run several times for one page.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        val fragment = item as BrandSaleFragment
        // When the fragment has no view yet, this call does nothing for it.
        fragment.view?.run {
            // Already laid out with no layout pending, so the load starts now; otherwise the load
            // waits for the next layout pass.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                fragment.lazyRefresh()
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // Removed before loading so the listener fires only once.
                        v.removeOnLayoutChangeListener(this)
                        fragment.lazyRefresh()
                    }
                })
            }
        }
    }

    /**
     * Page 3, for example, uses state.topList[2].id, while page 0 passes -1.
     */
    override fun getItem(position: Int): Fragment =
        BrandSaleFragment.newInstance(if (position == 0) -1L else state.topList[position - 1].id)

    /**
     * One more than topList for the fixed first page: 5 categories give 6 pages.
     */
    override fun getCount(): Int = state.topList.size + 1

    override fun getPageTitle(position: Int): CharSequence? =
        if (position == 0) context.getString(R.string.care_choose) else state.topList[position - 1].name.trim()
}
