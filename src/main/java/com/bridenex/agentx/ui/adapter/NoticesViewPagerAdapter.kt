/*
 * Supplies one NoticesFragment per entry in tabs, with the entry as the page title. When a page
 * becomes primary, its lazyRefresh runs once its view is laid out. If the view does not exist yet,
 * the call is posted again on the container.
 */
package com.bridenex.agentx.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bridenex.agentx.ui.fragment.NoticesFragment

/**
 * A's notice pages, one per title: 0 team notices, 1 system notices. A page loads once it is
 * shown and laid out.
 */
@Suppress("DEPRECATION")
class NoticesViewPagerAdapter(fm: FragmentManager, val tabs: Array<String>) : FragmentPagerAdapter(fm) {
    /**
     * The position is passed unchanged, so tab 0 and tab 1 pick which notices the fragment loads.
     */
    override fun getItem(position: Int): Fragment = NoticesFragment.newInstance(position)

    /**
     * The page count follows the tabs array, so titles and pages stay one to one.
     */
    override fun getCount() = tabs.size

    override fun getPageTitle(position: Int): CharSequence? = tabs[position]

    /**
     * Called by ViewPager on every update, so lazyRefresh may run more than once for the same
     * page.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        val fragment = obj as NoticesFragment
        fragment.view?.run {
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                // Laid out with no layout pending, so the load starts at once.
                fragment.lazyRefresh()
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // Removed first so a later layout change does not load the page again.
                        v.removeOnLayoutChangeListener(this)
                        fragment.lazyRefresh()
                    }
                })
            }
        } ?: container.post { setPrimaryItem(container, position, obj) } // the page's view comes with this update: ask again then
    }
}
