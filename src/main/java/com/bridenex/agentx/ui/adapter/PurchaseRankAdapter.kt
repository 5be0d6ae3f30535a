/*
 * Supplies the three PurchaseFragment rank pages and a custom view for each tab. When a page
 * becomes primary, its lazyRefresh runs once its view is laid out. If the page has no view yet,
 * the call is posted again on the container. getTabView builds each tab's view from the same
 * titles that getPageTitle returns.
 */
package com.bridenex.agentx.ui.adapter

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
import com.bridenex.agentx.ui.fragment.PurchaseFragment
import com.priremex.app.R

/**
 * The three purchase-rank pages (rank types 1, 2 and 3). A page loads once it is shown and laid
 * out.
 */
@Suppress("DEPRECATION")
class PurchaseRankAdapter(var context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * These three titles fix the page count at three and give the tab text.
     */
    private val tabs = arrayOf(
        context.getString(R.string.rank_now),
        context.getString(R.string.rank_day),
        context.getString(R.string.rank_most)
    )

    /**
     * Page 0 asks for rank type 1, so page n gets type n + 1.
     */
    override fun getItem(position: Int): Fragment = PurchaseFragment.newInstance(position + 1)

    override fun getCount() = tabs.size

    override fun getPageTitle(position: Int): CharSequence? = tabs[position]

    /**
     * Called by ViewPager on every update, so lazyRefresh may run more than once for the same
     * page.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        val fragment = obj as PurchaseFragment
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

    /** The tab's own view: title, an icon per tab, and a divider on every tab but the last. */
    fun getTabView(position: Int): View {
        // Inflated with a null parent, so the root's layout params in item_view_purchase_rank are
        // not applied here.
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_purchase_rank, null)
        view.findViewById<TextView>(R.id.title).text = getPageTitle(position)
        // Tab 0 gets list, tab 1 day, and any later position hot.
        view.findViewById<ImageView>(R.id.iv_select).setImageResource(
            when (position) {
                0 -> R.mipmap.list
                1 -> R.mipmap.day
                else -> R.mipmap.hot
            }
        )
        // With three tabs only position 2 hides its divider.
        view.findViewById<TextView>(R.id.tv_divided).visibility = if (position == tabs.size - 1) View.GONE else View.VISIBLE
        return view
    }
}
