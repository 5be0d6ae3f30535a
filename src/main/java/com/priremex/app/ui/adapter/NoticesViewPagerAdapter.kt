/*
 * Supplies a ViewPager with one NoticesFragment per tab title, built from the page index, and
 * calls lazyRefresh on whichever page becomes primary once its view is laid out. The tabs array
 * alone sets the page count and the titles, so its order must match the indexes that
 * NoticesFragment.newInstance expects.
 */
package com.priremex.app.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.priremex.app.ui.fragment.NoticesFragment

/**
 * A null FragmentManager fails at once through the !! assertion.
 */
class NoticesViewPagerAdapter(fm: FragmentManager?, val tabs: Array<String>) :
    FragmentPagerAdapter(fm!!) {
    override fun getItem(position: Int): Fragment {
        return NoticesFragment.newInstance(position)
    }

    override fun getCount() = tabs.size

    override fun getPageTitle(position: Int): CharSequence? = tabs[position]

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        obj as NoticesFragment
        obj.view?.run {
            // If the view is laid out and has no layout pending, refresh now; otherwise wait for
            // the next layout pass.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                obj.lazyRefresh()
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing itself first makes this listener fire just once per wait.
                        v.removeOnLayoutChangeListener(this)
                        obj.lazyRefresh()
                    }
                })
            }
        } ?: container.post { setPrimaryItem(container, position, obj) } // the page's view comes with this update: ask again then
    }
}
