/*
 * Hosts a ViewPager whose pages and titles come from NinePostAdapter, links a TabLayout to it, and
 * opens on the tab at the adapter's currentPosition.
 */
package com.bridenex.agentx.ui.activity

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.ui.adapter.NinePostAdapter

class NinePostageActivity(override var content_layout_id: Int = R.layout.activity_nine_postage) : BaseActivity() {

    /**
     * Built lazily from this activity and the fragment manager, and first used in initView.
     */
    val fastPurchaseViewPagerAdapter by lazy { NinePostAdapter(this@NinePostageActivity, supportFragmentManager) }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        val viewPager: ViewPager = this.findViewById(R.id.view_pager)
        viewPager.adapter = fastPurchaseViewPagerAdapter
        // Tabs are created from the adapter's titles, so this must follow setting the adapter.
        this.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
        this.findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
        // If currentPosition has no matching tab, getTabAt returns null and the safe call selects
        // nothing, leaving the default first tab.
        this.findViewById<TabLayout>(R.id.tab_layout).getTabAt(fastPurchaseViewPagerAdapter.currentPosition)?.select()
    }


}
