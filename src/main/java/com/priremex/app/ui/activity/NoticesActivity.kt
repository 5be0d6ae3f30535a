package com.priremex.app.ui.activity

import android.content.Intent
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.priremex.app.R
import com.priremex.app.actions.ActionNoticeArrived
import com.priremex.app.actions.ActionNoticeOpened
import com.priremex.app.actions.ActionNoticeRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.NoticesViewPagerAdapter

import kotlinx.android.synthetic.main.activity_notices.*
import kotlinx.android.synthetic.main.item_notice_tab_layout.view.*

import org.jetbrains.anko.support.v4.onPageChangeListener

import rx.android.schedulers.AndroidSchedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/*****
 *
 *    通知列表界面
 *
 * */
class NoticesActivity(override var content_layout_id: Int = R.layout.activity_notices) : BaseActivity() {

    /**
     * Page indexes the user has shown; onDestroy zeroes the unread count of each. It may also hold
     * -1, which onDestroy ignores.
     */
    var pageSet = mutableSetOf<Int>()


    val noticesViewPagerAdapter by lazy {
        val tabTitles = arrayOf(getString(R.string.team_notice), getString(R.string.sys_notice))
        NoticesViewPagerAdapter(supportFragmentManager, tabTitles)
    }

    /**
     * Inflated with no parent because it becomes a tab's custom view, not part of this layout.
     */
    val tabItem0: View by lazy { layoutInflater.inflate(R.layout.item_notice_tab_layout, null) }


    val tabItem1: View by lazy { layoutInflater.inflate(R.layout.item_notice_tab_layout, null) }


    override fun initData() {
        super.initData()
        MagicBus.post(ActionNoticeOpened())
    }



    override fun initView() {
        super.initView()
        // Registered before the adapter and the starting page are set, so moving to the page from
        // the intent is also recorded.
        view_pager.onPageChangeListener {
            onPageSelected {
                pageSet.add(it)
            }
        }
        // Opening the list clears every JPush notification this app has in the tray.
        JPushInterface.clearAllNotifications(this)
        view_pager.adapter = noticesViewPagerAdapter
        tab_layout.setupWithViewPager(view_pager)

        /*****
         *
         *   自定义Tab view
         *
         * */
        tab_layout.getTabAt(0)?.customView = tabItem0
        tab_layout.getTabAt(1)?.customView = tabItem1
        tab_layout.isTabIndicatorFullWidth = false

        // -1 means no "notice_type" extra, so the pager stays on its current page.
        val item = intent.getIntExtra("notice_type", -1)
        pageSet.add(item)
        if (item != -1) {
            view_pager.currentItem = item
        }

        renderTab()
    }

    override fun initEvent() {
        super.initEvent()

    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        MagicBus.post(ActionNoticeOpened())
        MagicBus.post(ActionNoticeRefresh())
        // Throws if the new intent is null.
        val item = intent!!.getIntExtra("notice_type", -1)
        pageSet.add(item)
        if (item != -1) {
            view_pager.currentItem = item
        }

        renderTab()
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        // Switched to the main thread because the handler touches views. The event's type is used
        // directly as the page index.
        addInList(MagicBus.toObserverable(ActionNoticeArrived::class.java).observeOn(AndroidSchedulers.mainThread()) .subscribe({
            val item: Int = it.type
            view_pager.currentItem = item
            renderTab()
        }, {
            NLog.e("onAction_", it.message + "——【原因】——" + it.cause)
        }
                ),subscriptionList
        )
    }


    override fun onDestroy() {
        // Counts are zeroed before ActionNoticeOpened is posted, so its listeners read the reset
        // values. Only 0 (team) and 1 (system) are reset.
        state.notices = state.notices.apply {
            pageSet.forEach {
                when(it){
                    0 -> this.teamNumber = 0
                    1 -> this.systemNUmber = 0
                }
            }
        }
        MagicBus.post(ActionNoticeOpened())
        super.onDestroy()
    }


    private fun renderTab() {
        tabItem0.apply {
            text.text = getString(R.string.team_notice)
            notice_number.text = state.notices.teamNumber.toString()
            // A zero count hides the badge.
            notice_number.visibility = if (notice_number.text == "0") View.GONE else View.VISIBLE

        }

        tabItem1.apply {
            text.text = getString(R.string.sys_notice)
            notice_number.text = state.notices.systemNUmber.toString()
            notice_number.visibility = if (notice_number.text == "0") View.GONE else View.VISIBLE

        }
    }

}
