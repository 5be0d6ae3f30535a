/*
 * Backs a ViewPager of PurchaseFragment pages, one per tab title, and builds a custom tab view for
 * each title. setPrimaryItem runs lazyRefresh on the current page after its layout settles, and
 * posts a retry when the view does not exist yet. getTabView reads getPageTitle, so the tabs array
 * drives the titles, icons and divider together.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.priremex.app.R
import com.priremex.app.ui.fragment.PurchaseFragment

class PurchaseRankAdapter(
    var context: Context,
    val tabs: Array<String>,
    fm: FragmentManager?
) : FragmentPagerAdapter(fm!!) {
    override fun getItem(position: Int): Fragment {
        // Fragments are numbered from 1: tab 0 gets newInstance(1), and tab 2 gets newInstance(3).
        return PurchaseFragment.newInstance(position + 1)
    }

    override fun getCount() = tabs.size

    override fun getPageTitle(position: Int): CharSequence? = tabs[position]

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        obj as PurchaseFragment
        obj.view?.run {
            // Refresh at once only when the view is laid out with no pending layout; otherwise a
            // one-shot listener waits for the next pass.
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
                        v.removeOnLayoutChangeListener(this)
                        obj.lazyRefresh()
                    }
                })
            }
        } ?: container.post { setPrimaryItem(container, position, obj) } // the page's view comes with this update: ask again then
    }

    fun getTabView(position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_purchase_rank, null)
        view.findViewById<TextView>(R.id.title).run {
            text = getPageTitle(position)
        }
        view.findViewById<ImageView>(R.id.iv_select).run {
            setImageResource(
                when (position) {
                    0 -> R.mipmap.list
                    1 -> R.mipmap.day
                    else -> R.mipmap.hot
                }
            )
        }
        // The divider shows between tabs: with 3 tabs, positions 0 and 1 keep it and position 2
        // hides it.
        view.findViewById<TextView>(R.id.tv_divided).visibility =
            if (position == tabs.size - 1) View.GONE else View.VISIBLE
        return view
    }
}
