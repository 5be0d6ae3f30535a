/*
 * Shows a tab strip of product categories above a swipeable pager of category pages, with tab 0
 * represented by a separate text view beside the strip. initView first wires the TabLayout to the
 * ViewPager and its adapter. getTypeList then fills listTop from the category JSON cached in local
 * preferences. When that cache is empty, it fills listTop from a network request and caches the
 * result. After every fill the adapter is notified, and initTabCustomView gives each tab a custom
 * title view, which a selection listener restyles as tabs change.
 */
package com.priremex.app.ui.jd.activity

import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.game.rxhttp.LocalSpUtil
import com.game.rxhttp.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.jd.adapter.JdHomeViewPagerAdapter
import com.priremex.app.ui.widget.AutoScaleTextView
import com.priremex.app.util.JsonUtil

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 京东自营
 */
class JdSelfActivity(override var content_layout_id: Int = R.layout.activity_jd_self) : BaseActivity() {
    /**
     * Category list handed to the pager adapter at construction. It is only changed in place
     * (clear, then addAll), and each change is followed by notifyDataSetChanged.
     */
    private val listTop = mutableListOf<CategorieData.Categorie>()

    /**
     * Built when the activity object is created, before initTabViewPager attaches it to the pager.
     */
    private var homePagerAdapter: JdHomeViewPagerAdapter = JdHomeViewPagerAdapter(this, listTop,"110","g",supportFragmentManager)

    override fun initView() {
        super.initView()
        // Order matters: the pager, adapter and selection listener must be in place before
        // getTypeList notifies the adapter. The cache path does this within the same call.
        initTabViewPager()
        getTypeList()
    }

    override fun initEvent() {
        super.initEvent()
        // Clicking this text view selects tab 0. Its bold/red styling comes from the tab
        // listener's position-0 branch, not from a custom tab view.
        findViewById<AutoScaleTextView>(R.id.tv_care_select).onClick {
            // ignore clicks within one second of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = findViewById<AutoScaleTextView>(R.id.tv_care_select).id
                // touchTime is shared by every guarded click. For example, a click at 10.0 s
                // stores 10.0 s, and any guarded click before 11.0 s on this or another view is
                // ignored.
                ViewX.touchTime = System.currentTimeMillis()
                // Tabs exist only after categories are loaded, so with an empty list the click
                // does nothing.
                if (findViewById<TabLayout>(R.id.tab_layout_recommend).getTabCount() > 0) {
                    findViewById<TabLayout>(R.id.tab_layout_recommend).getTabAt(0)?.select()
                }

            }
        }
    }

    private fun initTabViewPager() {
        //渲染tab和viewpager
        findViewById<TabLayout>(R.id.tab_layout_recommend).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            //Tab的切换事件的监听
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // For position 0 the listener styles tv_care_select instead of the tab's own
                // custom view.
                if (tab.position == 0) {
                    findViewById<AutoScaleTextView>(R.id.tv_care_select).setTypeface(Typeface.DEFAULT)
                    findViewById<AutoScaleTextView>(R.id.tv_care_select).setTextColor(ContextCompat.getColor(this@JdSelfActivity, R.color.common_text))
                } else {
                    // The safe call skips tabs that have no custom view yet, such as before
                    // initTabCustomView has run.
                    tab.customView?.run {
                        val textTitle: TextView = findViewById(R.id.textTitle) as TextView
                        textTitle.typeface = Typeface.DEFAULT
                        textTitle.setTextColor(ContextCompat.getColor(this@JdSelfActivity, R.color.common_text))
                    }
                }

            }

            //一个tab被选了
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    findViewById<AutoScaleTextView>(R.id.tv_care_select).setTypeface(Typeface.DEFAULT_BOLD)
                    findViewById<AutoScaleTextView>(R.id.tv_care_select).setTextColor(ContextCompat.getColor(this@JdSelfActivity, R.color.red))
                } else {
                    tab.customView?.run {
                        val textTitle: TextView = findViewById(R.id.textTitle) as TextView
                        textTitle.typeface = Typeface.DEFAULT_BOLD
                        textTitle.setTextColor(ContextCompat.getColor(this@JdSelfActivity, R.color.red))
                    }
                }

            }

        })
        // Keeps up to five pages on each side of the current one alive, so nearby categories are
        // not rebuilt on every swipe.
        findViewById<ViewPager>(R.id.view_pager_recommend).offscreenPageLimit = 5
        findViewById<ViewPager>(R.id.view_pager_recommend).adapter = homePagerAdapter
        // setupWithViewPager creates tabs from the adapter and recreates them when the adapter is
        // notified, which drops custom views. That is why initTabCustomView runs after every
        // notify below.
        findViewById<TabLayout>(R.id.tab_layout_recommend).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager_recommend))
    }

    /**
     * http获取分类列表
     */
    private fun getTypeList() {
        // A non-empty cached category string skips the network entirely. Only the success path
        // below writes that cache.
        if (TextUtils.isEmpty(LocalSpUtil.getString(state.category_name_sp_jd))) {
            val category = api.getJdCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { options ->
                    if (commonX.currentActivity != this) {
                        // Throwing inside doOnNext turns the response into an onError call. The
                        // error handler matches this exact message and skips its toast, so a
                        // response arriving after the user left this screen is dropped quietly.
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ options ->
                    if (options.is_guest) {
                        // A guest response opens the relogin screen with action logout and records
                        // this activity as loginForwardActivity. The early return skips the
                        // refresh-stop notice below.
                        ToastUtil.toast(options.message,this)
                        commonX.loginForwardActivity = this
                        AnkoInternals.internalStartActivity(this@JdSelfActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                        if ((this@JdSelfActivity as MagicBaseActivity) !is HomeActivity) {
                            finish()
                        }
                        return@subscribe
                    }
                    if (options.status) {
                        if (options.data == null) NLog.e("okhttp:data is null")
                        if (commonX.currentActivity == this && options.data != null) {
                            if (true && true) hideErrorPage()

                            val data = options.data!!

                            listTop.clear()
                            listTop.addAll(data.categories)
                            // Marks the first category as selected, matching the tab 0 selection
                            // that initTabCustomView makes afterward.
                            if (listTop.isNotEmpty()) {
                                listTop[0].select = true
                            }
                            homePagerAdapter.notifyDataSetChanged()

                            initTabCustomView()

                            // Stores the same categories used for the tabs; the else branch parses
                            // this string back with CategorieData.Categorie as the element type.
                            LocalSpUtil.saveString(state.category_name_sp_jd,JsonUtil.parseObjToString(data.categories))
                        }
                    } else {
                        if (true)
                            ToastUtil.toast(options.message, this@JdSelfActivity)
                        if (commonX.currentActivity == this) {
                        }
                    }

                    // Posted after both a success and a status failure. The error path posts
                    // ActionHttpError instead.
                    MagicBus.post(ActionStopRefresh())
                    (this@JdSelfActivity.findViewById<View>(R.id.swipre_fresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, { e ->
                    MagicBus.post(ActionHttpError())
                    (this@JdSelfActivity.findViewById<View>(R.id.swipre_fresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    if (e.message !="当前界面已改变") {
                        val string = e.message ?: getString(R.string.net_error)
                        Log.e("11111111",string)
                        if (true)
                            ToastUtil.toast(string, this@JdSelfActivity)
                    }

                })
            // Adds the subscription to subscriptionList from the base class.
            addInList(category, subscriptionList)

        }else{
            val stri = LocalSpUtil.getString(state.category_name_sp_jd)
           val list = JsonUtil.parseArray(stri,CategorieData.Categorie::class.java)
            listTop.clear()
            listTop.addAll(list)
            if (listTop.isNotEmpty()) {
                listTop[0].select = true
            }
            homePagerAdapter.notifyDataSetChanged()
            initTabCustomView()
        }
    }

    /**
     * 初始化tab自定义布局
     */
    fun initTabCustomView() {
        //设置自定义标题（包含字体大小颜色）
        val tabCount = findViewById<TabLayout>(R.id.tab_layout_recommend).getTabCount()
        // Each custom view is built with the tab's current selected flag, so the tab already
        // selected gets its styling from the adapter.
        for (i in 0 until tabCount) {
            val tabAt = findViewById<TabLayout>(R.id.tab_layout_recommend).getTabAt(i)
            if (tabAt != null) {
                tabAt.customView = homePagerAdapter.getTabView(i, this, tabAt.isSelected)
            }
        }

        //设置自定义标题（默认第一个tab字体大小颜色）
        val tabAt = findViewById<TabLayout>(R.id.tab_layout_recommend).getTabAt(0)
        // Leaves tab 0 selected. With zero tabs, getTabAt(0) is null and nothing happens.
        tabAt?.select()
    }
}
