/*
 * Shows notices in a two-page pager whose tabs carry custom views with each page's unread count
 * taken from state.notices. Every page that is selected, or requested through the intent, is added
 * to pageSet. onDestroy zeroes the counts of the pages found there. ActionNoticeOpened is posted
 * on open, on a new intent and on destroy, while a received ActionNoticeArrived switches the page
 * and redraws the counts.
 */
package com.bridenex.agentx.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.bridenex.agentx.actions.ActionNoticeArrived
import com.bridenex.agentx.actions.ActionNoticeOpened
import com.bridenex.agentx.actions.ActionNoticeRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.adapter.NoticesViewPagerAdapter
import com.priremex.app.R
import com.priremex.app.source.state
import kotlinx.android.synthetic.main.activity_notices.*
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.xFunctor.onAction

/**
 * A's notice list: team and system notice pages with their unread counts. "notice_type" picks
 * the page; the counts of the pages shown are zeroed when the screen closes.
 */
class NoticesActivity(override var content_layout_id: Int = R.layout.activity_notices) : BaseActivity() {
    /** Pages the user has shown. */
    private val pageSet = mutableSetOf<Int>()

    /**
     * Created on first use in initView. The order of the two titles fixes the page indexes: team
     * is 0 and system is 1.
     */
    private val noticesViewPagerAdapter by lazy {
        NoticesViewPagerAdapter(supportFragmentManager, arrayOf(getString(R.string.team_notice), getString(R.string.sys_notice)))
    }
    /**
     * Each tab needs its own inflated view, because one view can have only one parent.
     */
    private val tabItem0: View by lazy { layoutInflater.inflate(R.layout.item_notice_tab_layout, null) }
    private val tabItem1: View by lazy { layoutInflater.inflate(R.layout.item_notice_tab_layout, null) }

    override fun initData() {
        super.initData()
        MagicBus.post(ActionNoticeOpened())
    }

    override fun initView() {
        super.initView()
        // Each page the user moves to is added here, so its count is zeroed when the screen
        // closes.
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pageSet.add(position)
            }
        })
        // Clears every notification JPush has posted for this app.
        JPushInterface.clearAllNotifications(this)
        view_pager.adapter = noticesViewPagerAdapter
        tab_layout.setupWithViewPager(view_pager)
        // The custom views are set after setupWithViewPager, which creates the tabs from the
        // adapter's titles; before that, getTabAt would return null.
        tab_layout.getTabAt(0)?.customView = tabItem0
        tab_layout.getTabAt(1)?.customView = tabItem1
        // showPage runs last, so the pager and tabs already exist when it moves the page and draws
        // the counts.
        showPage(intent)
    }

    /**
     * intent!! throws if a null intent is delivered. ActionNoticeRefresh is posted only here, not
     * on the first open.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        MagicBus.post(ActionNoticeOpened())
        MagicBus.post(ActionNoticeRefresh())
        showPage(intent!!)
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        onAction<ActionNoticeArrived> {
            // ViewPager clamps an out-of-range type to the nearest page. A real page change is
            // also recorded in pageSet through the page listener.
            view_pager.currentItem = it.type
            renderTab()
        }
    }

    override fun onDestroy() {
        // apply mutates the current notices object and returns it, so the same object is assigned
        // back to state.notices.
        state.notices = state.notices.apply {
            pageSet.forEach {
                when (it) {
                    // Entries other than 0 and 1, such as the -1 that showPage adds when there is
                    // no extra, match no branch and are ignored.
                    0 -> teamNumber = 0
                    1 -> systemNUmber = 0
                }
            }
        }
        MagicBus.post(ActionNoticeOpened())
        super.onDestroy()
    }

    /** Moves to the page of "notice_type" (-1: stay), then redraws the counts. */
    private fun showPage(intent: Intent) {
        val item = intent.getIntExtra("notice_type", -1)
        pageSet.add(item)
        if (item != -1) view_pager.currentItem = item
        renderTab()
    }

    private fun renderTab() {
        renderTab(tabItem0, getString(R.string.team_notice), state.notices.teamNumber)
        renderTab(tabItem1, getString(R.string.sys_notice), state.notices.systemNUmber)
    }

    private fun renderTab(tab: View, title: String, count: Long) {
        tab.findViewById<TextView>(R.id.text).text = title
        tab.findViewById<TextView>(R.id.notice_number).apply {
            text = count.toString()
            // A zero count hides the badge. For example, a count of 3 shows "3" and makes the
            // badge visible.
            visibility = if (count == 0L) View.GONE else View.VISIBLE
        }
    }
}
