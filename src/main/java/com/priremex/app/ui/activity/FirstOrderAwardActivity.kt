/*
 * Shows a step caption with a red part, a three-tab pager with custom tab headers, and three
 * buttons that lead to a course screen or to buying one of two items. initView builds the pager
 * and tabs, and a listener swaps each tab's text title for an image while it is selected,
 * recording the position in currentIndex. initEvent wires the buttons through a one-second click
 * throttle whose timestamp lives in ViewX and so is shared with other screens using it. selfBuy
 * then either sends a user without a token to re-login or opens the item page inside an installed
 * shopping app through a deep link.
 */
package com.priremex.app.ui.activity

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.example.lib_base.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.FirstOrderViewPagerAdapter
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled

import java.net.URLEncoder

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FirstOrderAwardActivity(override var content_layout_id: Int = R.layout.activity_first_order_award) : BaseActivity() {

    /**
     * Lazy, so getString runs only on first use in initView, once the activity has its resources;
     * the array order sets tab order 0, 1, 2.
     */
    private val firstOrderViewPagerAdapter by lazy {
        val titles = arrayOf(
            getString(R.string.newest2),
            getString(R.string.hot2),
            getString(R.string.low_price2)
        )
        FirstOrderViewPagerAdapter(this, titles, supportFragmentManager)
    }

    /**
     * Starts at 0 and follows the last selected or reselected tab.
     */
    private var currentIndex = 0
    /**
     * url1 and url2 are handed to selfBuy by the first and second shop buttons.
     */
    val url1 = "https://detail.tmall.com/item.htm?id=588459822182"
    val url2 = "https://detail.tmall.com/item.htm?id=546011914384"
    
    override fun initView() {
        super.initView()
        setStatusBar(true)

        // Built as HTML so that Html.fromHtml renders the step_1_red text and its trailing "!" in
        // red after the plain step_1 text.
        val step = getString(R.string.step_1) + "(<font color=red>" + getString(R.string.step_1_red) + "!</font>)"
        findViewById<TextView>(R.id.tv_step).text = Html.fromHtml(step)

        findViewById<ViewPager>(R.id.view_pager).adapter = firstOrderViewPagerAdapter
        // setupWithViewPager creates the tabs from the adapter's titles, so the adapter must be
        // set first.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.view_pager))

        // Custom header views are installed only after setupWithViewPager, since that call
        // rebuilds the tabs and would drop them.
        for (i in 0 until findViewById<TabLayout>(R.id.tab_layout).tabCount) {
            findViewById<TabLayout>(R.id.tab_layout)
                .getTabAt(i)?.customView = firstOrderViewPagerAdapter.getTabView(i)
        }

        findViewById<TabLayout>(R.id.tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // A selected tab shows its image and hides its text; onTabUnselected below
                    // does the reverse.
                    tab?.customView?.run {
                        findViewById<TextView>(R.id.tv_title).apply {
                            visibility = View.GONE
                        }
                        findViewById<ImageView>(R.id.iv_title).apply {
                            visibility = View.VISIBLE
                        }
                    }
                    if (tab != null) currentIndex = tab.position

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.run {
                        findViewById<TextView>(R.id.tv_title).apply {
                            visibility = View.VISIBLE
                        }
                        findViewById<ImageView>(R.id.iv_title).apply {
                            visibility = View.GONE
                        }
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.run {
                        findViewById<TextView>(R.id.tv_title).apply {
                            visibility = View.GONE
                        }
                        findViewById<ImageView>(R.id.iv_title).apply {
                            visibility = View.VISIBLE
                        }
                    }
                    if (tab != null) currentIndex = tab.position
                }

            })

        // Tab 0 is already current after setup, so select() lands in onTabReselected, which gives
        // it the selected look on first display.
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.select()


    }

    override fun initEvent() {
        super.initEvent()

        // each click is ignored if it comes within a second of the last handled one
        val course = findViewById<TextView>(R.id.tv_course)
        course.onClick {
            // touchTime is shared by all three buttons, so with a handled click at 1000 ms, a tap
            // on any of them at 1500 ms gives 500 and is dropped.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = course.id
                ViewX.touchTime = System.currentTimeMillis()
                startActivity<FirstCourseActivity>()
            }
        }
        val shop1 = findViewById<TextView>(R.id.tv_shop1)
        shop1.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = shop1.id
                ViewX.touchTime = System.currentTimeMillis()
                selfBuy(url1)
            }
        }
        val shop2 = findViewById<TextView>(R.id.tv_shop2)
        shop2.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = shop2.id
                ViewX.touchTime = System.currentTimeMillis()
                selfBuy(url2)
            }
        }
    }

    private fun selfBuy(url: String) {
        // An empty token sends the user to re-login with action "logout" and stops before any shop
        // is opened.
        if(NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>("action"  to "logout")
            return
        }
            // The item URL is encoded before being appended as the h5Url value, so its own "?" and
            // "=" do not split the outer query.
            if (isPkgInstalled("com.taobao.taobao")) {
                val openUrl =
                    "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url" + "=" + URLEncoder.encode(
                        url
                    )
                gotoShop(openUrl!!)
            } else {
                // Without the app installed, only a toast is shown and nothing opens.
                ToastUtil.toast("您还没有安装淘宝", this)
            }
    }

}
