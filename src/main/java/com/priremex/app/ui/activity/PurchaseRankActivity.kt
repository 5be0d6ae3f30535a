/*
 * Shows a three-tab ranking screen in which one pager adapter supplies both the pages and each
 * tab's custom view. A selection listener swaps each tab between a plain title and a bold
 * highlighted block, and it reports the tab as an event. The starting tab comes from the intent's
 * "position" extra.
 */
package com.priremex.app.ui.activity

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.adapter.PurchaseRankAdapter
import kotlinx.android.synthetic.main.activity_purchase_rank.*
import sen.yuan.magic.magic_core.commonX

class PurchaseRankActivity(override var content_layout_id: Int = R.layout.activity_purchase_rank) :
    BaseActivity() {

    /**
     * Defaults to 0 (the first tab) when the extra is absent; an out-of-range value makes getTabAt
     * return null, so nothing is selected.
     */
    val position: Int by lazy { intent.getIntExtra("position", 0) }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        //viewPager
        view_pager.adapter = fastPurchaseViewPagerAdapter
        // Binding rebuilds the tabs from the adapter, so custom views must be attached after this
        // call.
        tab_layout.setupWithViewPager(view_pager)

        for (index in 0 until tab_layout.tabCount) {
            tab_layout.getTabAt(index)?.apply {
                val v = fastPurchaseViewPagerAdapter.getTabView(index)
                // Each tab gets a third of the screen width less 20 px; a 1080 px screen gives 353
                // px.
                v.layoutParams?.width = (commonX.screenWidth - 20) / 3
                customView = v
            }
        }

        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting repeats the selected styling and sends the event again.
                tab!!.customView!!.findViewById<TextView>(R.id.title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tab.customView!!.findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
                tab.customView!!.findViewById<TextView>(R.id.title).visibility = View.GONE
                pushTabEvent(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab!!.customView!!.findViewById<TextView>(R.id.title).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tab.customView!!.findViewById<LinearLayout>(R.id.ll_select).visibility = View.GONE
                tab.customView!!.findViewById<TextView>(R.id.title).visibility = View.VISIBLE

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab!!.customView!!.findViewById<TextView>(R.id.title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tab.customView!!.findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
                tab.customView!!.findViewById<TextView>(R.id.title).visibility = View.GONE
                pushTabEvent(tab.position)
            }
        })

        // Runs after the listener is registered so the starting tab is styled and reported; the
        // already-selected tab goes through onTabReselected.
        tab_layout.getTabAt(position)?.select()

    }

    /**
     * Lazy, so getString and supportFragmentManager run only once initView first uses it.
     */
    val fastPurchaseViewPagerAdapter: PurchaseRankAdapter by lazy {
        PurchaseRankAdapter(
            this,
            arrayOf(
                getString(R.string.rank_now),
                getString(R.string.rank_day),
                getString(R.string.rank_most)
            ),
            supportFragmentManager
        )
    }


    private fun pushTabEvent(index: Int) {
        when (index) {
            0 -> pushEvent("Channel_shishi")
            1 -> pushEvent("Channel_quantian")
            else -> pushEvent("Channel_retui")
        }
    }

}
