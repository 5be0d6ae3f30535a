/*
 * Shows the user's team across pager tabs and loads per-level member counts from the API into the
 * tab titles. initView attaches the lazily built adapter to the ViewPager, links the TabLayout,
 * then calls refresh. refresh runs the request on an IO thread, handles the reply on the main
 * thread, and adds the subscription to the activity's subscriptionList. The adapter is built from
 * the tabs list, so refresh edits that list in place and then notifies the adapter.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.MyTeamsViewPagerAdapter

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 我的团队
 */
class MyTeamActivity(override var content_layout_id: Int = R.layout.activity_my_team) : BaseActivity() {

    /**
     * doOnNext throws when this activity is no longer the current one, so a late reply lands in
     * the error handler with "当前界面已改变", and that message gets no toast.
     */
    val refresh: () -> Unit = {
        is_loading = false
        val activity: MagicBaseActivity = this
        val subscription = api.getMyTeamsCount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { if (commonX.currentActivity != activity) throw Throwable("当前界面已改变") }
            .subscribe({ resp ->

                when {
                    // A guest reply means the session is gone. The toast appears only for the
                    // exact "logged in elsewhere" message. It opens re-login with action=logout
                    // and finishes this activity unless it is HomeActivity. It then returns before
                    // the spinner and progress cleanup below.
                    resp.is_guest -> {
                        // 账户已在其他设备登录了
                        if (resp.message == "此账号已在其他设备登录") toast(resp.message)
                        commonX.setLoginForwardActivity(activity)
                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (activity !is HomeActivity) {
                            activity.finish()
                        }
                        return@subscribe
                    }
                    // With status true but null data, only logs are written and the titles keep
                    // their old counts.
                    resp.status -> {
                        if (resp.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——${resp.data}")

                        // 仅在当前界面未改变时更新标签
                        if (commonX.currentActivity == activity && resp.data != null) {
                            val data = resp.data!!
                            // For example, data.a = 3 gives "  A级（3）  ". Index 2 is written only
                            // when team_mode is 1, matching the tabs list, which has a third entry
                            // only in that case.
                            tabs[0] = "  A级（${data.a}）  "
                            tabs[1] = "  B级（${data.b}）  "
                            if (state.userProfileData.taoke.team_mode == 1) {
                                tabs[2] = "  团队（${data.c}）  "
                            }
                            viewPagerAdapter.notifyDataSetChanged()
                        }
                    }
                    else -> {
                        toast(resp.message)
                    }
                }

                // Reached for the status and else branches only, since the guest branch returns
                // first.
                MagicBus.post(ActionStopRefresh())
                // Stops the spinner only if a view with this id exists and is a
                // SwipeRefreshLayout; otherwise nothing happens.
                findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns)?.also {
                    if (it is SwipeRefreshLayout) it.isRefreshing = false
                }
                ProgressView.dismissProgress()
            }, { err ->
                MagicBus.post(ActionHttpError())
                findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns)?.also {
                    if (it is SwipeRefreshLayout) it.isRefreshing = false
                }
                ProgressView.dismissProgress()

                // Any message containing this text gets the network toast and returns early, so
                // the log at the end is skipped.
                if (err.message?.contains("Unable to resolve host") == true) {
                    toast("网络不顺畅，请稍后重试")
                    return@subscribe
                }
                when (err.message) {
                    "Unable to resolve host \"api.promo.example\": No address associated with hostname" -> toast("网络不顺畅，请稍后重试")
                    "当前界面已改变" -> {
                    }
                    else -> {
                        toast("网络不顺畅，请稍后重试")
                        Log.e("网络故障", err.message.toString())
                    }
                }

                NLog.e("okhttp_big_error", "${err.message}——原因：${err.cause}")
            })
        subscription.addInList(activity.subscriptionList)
    }


    // The pages' titles; the third page is the team, shown only when team_mode is 1.
    val tabs by lazy {
        // Built once on first access, so team_mode is read at that moment and later changes do not
        // add or remove the team tab.
        mutableListOf("  A级（0）  ", "  B级（0）  ").apply { if (state.userProfileData.taoke.team_mode == 1) add("  团队（0）  ") }
    }

    val viewPagerAdapter by lazy { MyTeamsViewPagerAdapter(tabs, supportFragmentManager) }

    /**
     * The adapter must be set before setupWithViewPager so the TabLayout takes its tabs from the
     * adapter's titles. refresh comes last, once the titles exist to be updated.
     */
    override fun initView() {
        super.initView()
        setStatusBar(true)
        this.findViewById<ViewPager>(R.id.view_pager).adapter = viewPagerAdapter
        this.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(this.findViewById<ViewPager>(R.id.view_pager))


        // 加载各级团队人数
        refresh()


    }


}
