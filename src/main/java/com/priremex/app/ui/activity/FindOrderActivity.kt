/*
 * Builds a two-tab screen. A view pager gets an adapter made from two tab titles, and the tab
 * layout is then bound to that pager.
 */
package com.priremex.app.ui.activity

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.adapter.FindOrderViewPagerAdapter

class FindOrderActivity(
    override var content_layout_id: Int = com.priremex.app.R.layout.activity_find_order
) : BaseActivity() {
    override fun initView() {
        super.initView()

        // The array order sets the tab order, so the order_search title comes before order_find.
        val ss = arrayOf(getString(com.priremex.app.R.string.order_search), getString(com.priremex.app.R.string.order_find))
        findViewById<ViewPager>(com.priremex.app.R.id.view_pager).adapter = FindOrderViewPagerAdapter(this.supportFragmentManager, ss)

        // This runs after the adapter is set so the tabs can be built from the adapter's pages.
        findViewById<TabLayout>(com.priremex.app.R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(com.priremex.app.R.id.view_pager))
    }
}
