/*
 * Shows a purchase-ranking screen with pages from PurchaseRankAdapter in a ViewPager and a
 * TabLayout linked to it. initView sets the adapter and links the tabs. It then swaps each tab for
 * a custom view from the adapter and adds a listener that toggles each tab between a selected look
 * and a plain one. Last, it opens the tab named by the "position" extra.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.adapter.PurchaseRankAdapter
import sen.yuan.magic.magic_core.commonX

/**
 * 采购排行
 *
 * */
class PurchaseRankActivity(override var content_layout_id: Int = R.layout.activity_purchase_rank) : BaseActivity() {

    /**
     * Tab index to open first; it is 0 when the intent lacks the extra.
     */
    val position: Int by lazy { intent.getIntExtra("position", 0) }
    /**
     * One lazy instance serves as both the pager's adapter and the source of tab views.
     */
    val fastPurchaseViewPagerAdapter: PurchaseRankAdapter by lazy {
        PurchaseRankAdapter(this, supportFragmentManager)
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        findViewById<ViewPager>(R.id.view_pager).adapter = fastPurchaseViewPagerAdapter
        // The tabs are built from the adapter, so the adapter must be set first or tabCount below
        // would not match the pages.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
        for (i in 0 until findViewById<TabLayout>(R.id.tab_layout).tabCount) {
            val tab = findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)
            if (tab != null) {
                val view: View = fastPurchaseViewPagerAdapter.getTabView(i)
                // When layoutParams is null the width is left alone; on a 1080px-wide screen a tab
                // gets (1080 - 20) / 3 = 353px.
                val layoutParams = view.layoutParams
                // three tabs share the screen width minus 20px of padding
                layoutParams?.width = (commonX.getScreenWidth() - 20) / 3
                tab.customView = view
            }
        }
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting applies the same look as selecting.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab!!.customView!!.findViewById<TextView>(R.id.title).typeface =
                        Typeface.defaultFromStyle(Typeface.BOLD)
                tab.customView!!.findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
                tab.customView!!.findViewById<TextView>(R.id.title).visibility = View.GONE
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab!!.customView!!.findViewById<TextView>(R.id.title).typeface =
                        Typeface.defaultFromStyle(Typeface.NORMAL)
                tab.customView!!.findViewById<LinearLayout>(R.id.ll_select).visibility =
                        View.GONE
                tab.customView!!.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab!!.customView!!.findViewById<TextView>(R.id.title).typeface =
                        Typeface.defaultFromStyle(Typeface.BOLD)
                tab.customView!!.findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
                tab.customView!!.findViewById<TextView>(R.id.title).visibility = View.GONE
            }
        })
        // The listener is added first, so this selection gets styled. If position is 0 and tab 0
        // is already selected, this reaches onTabReselected. An out-of-range index gives null and
        // selects nothing.
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)?.select()
    }
}
