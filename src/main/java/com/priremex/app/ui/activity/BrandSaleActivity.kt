/*
 * Hosts a tabbed pager of fragments supplied by BrandViewPagerAadpter. The tab layout is bound to
 * the pager, then opens on the adapter's current position.
 */
package com.priremex.app.ui.activity

import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.adapter.BrandViewPagerAadpter
import kotlinx.android.synthetic.main.activity_brand_sale.*

class BrandSaleActivity(override var content_layout_id: Int = R.layout.activity_brand_sale) : BaseActivity() {

    override fun initView() {
        super.initView()
        setStatusBar(true)
        view_pager.adapter = fastPurchaseViewPagerAdapter
        // Keeps two pages alive on each side, so switching between nearby tabs does not rebuild
        // their fragments.
        view_pager.offscreenPageLimit = 2
        tab_layout.setupWithViewPager(view_pager)
        // If currentPosition has no matching tab, getTabAt returns null and no tab is selected.
        tab_layout.getTabAt(fastPurchaseViewPagerAdapter.currentPosition)?.select()
    }

    private val fastPurchaseViewPagerAdapter: BrandViewPagerAadpter by lazy {
        BrandViewPagerAadpter(this@BrandSaleActivity, supportFragmentManager)
    }

}
