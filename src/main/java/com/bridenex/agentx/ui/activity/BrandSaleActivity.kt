/*
 * Hosts brand pages in a pager: BrandViewPagerAadpter feeds view_pager and tab_layout follows it.
 */
package com.bridenex.agentx.ui.activity

import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.adapter.BrandViewPagerAadpter

import kotlinx.android.synthetic.main.activity_brand_sale.*

class BrandSaleActivity(override var content_layout_id: Int = R.layout.activity_brand_sale) : BaseActivity() {
    val fastPurchaseViewPagerAdapter by lazy {
        BrandViewPagerAadpter(this, supportFragmentManager)
    }

    override fun initView() {
        super.initView()
        setStatusBar(true);
        view_pager.adapter = fastPurchaseViewPagerAdapter
        // Keeps two pages on each side of the current one in memory.
        view_pager.offscreenPageLimit = 2
        tab_layout.setupWithViewPager(view_pager)
        // Starts on the adapter's currentPosition; getTabAt gives null when that index is out of
        // range, and then no tab is selected.
        tab_layout.getTabAt(fastPurchaseViewPagerAdapter.currentPosition)?.select()
    }
}
