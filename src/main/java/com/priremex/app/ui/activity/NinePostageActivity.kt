/*
 * Hosts a tab pager backed by NinePostAdapter. After linking the tabs to the pages, it selects the
 * tab at the adapter's currentPosition, so the screen opens on that page. All three callbacks of
 * the tab listener are empty.
 */
package com.priremex.app.ui.activity

import com.google.android.material.tabs.TabLayout
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.adapter.NinePostAdapter
import kotlinx.android.synthetic.main.activity_nine_postage.*

class NinePostageActivity(override var content_layout_id: Int = R.layout.activity_nine_postage) : BaseActivity() {
    // The adapter is created on first use in initView, with this activity passed alongside the
    // fragment manager.
    private val fastPurchaseViewPagerAdapter: NinePostAdapter by lazy {
        NinePostAdapter(this, supportFragmentManager)
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        view_pager.adapter = fastPurchaseViewPagerAdapter
        tab_layout.setupWithViewPager(view_pager)
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

        })
        // This runs after setupWithViewPager has created the tabs. If currentPosition has no tab,
        // getTabAt returns null and nothing is selected.
        tab_layout.getTabAt(fastPurchaseViewPagerAdapter.currentPosition)?.select()
    }
}
