/*
 * Shows a ranking list in a pull-to-refresh recycler view. It loads the list from
 * api.discoverRankingData on an IO thread and handles the result on the main thread. initView
 * attaches the lazily built adapter and then calls refresh. Building the adapter is also what
 * connects the swipe gesture to refresh. Each response does one of three things: sends guests to
 * re-login, replaces the list contents, or shows the server message. The subscription is added to
 * subscriptionList.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.EasyRecyclerView
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.RankingAdapter as DiscoverRankingRecyclerAdapter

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
 * The layout id arrives as a constructor parameter with a default and is copied into the
 * overridden content_layout_id.
 */
class DiscoverRankingActivity(content_layout_id: Int = R.layout.activity_discover_ranking) : BaseActivity() {
    override var content_layout_id: Int = content_layout_id
    /**
     * Each call shows the spinner, requests the data and branches on the outcome. The guest branch
     * returns early and leaves the spinner running. Every other path stops the spinner and
     * dismisses the progress dialog.
     */
    val refresh = {
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        set_loading(false)
        api.discoverRankingData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // results arriving after the user has left this screen are dropped
                    if (commonX.currentActivity != this) {
                        // The error handler below matches this exact message, so a discarded
                        // result produces no toast.
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    when {
                        // A guest response stores this activity as loginForwardActivity and opens
                        // the re-login screen with action "logout". Every screen except
                        // HomeActivity is then finished.
                        it.is_guest() -> {
                            if (it.message == "此账号已在其他设备登录") toast(it.message)
                            val activity: MagicBaseActivity = this
                            commonX.loginForwardActivity = activity
                            startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if (activity !is HomeActivity) {
                                activity.finish()
                            }
                            // Returning here skips the ActionStopRefresh post and the spinner
                            // reset at the end of the branch.
                            return@subscribe
                        }
                        it.status -> {
                            val data = it.data
                            if (data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——$data")
                            // The current activity is checked again before the adapter is touched.
                            // The contents are cleared and then refilled, so repeated refreshes
                            // replace the items rather than append them.
                            if (commonX.currentActivity == this && data != null) {
                                val data1 = it.data!!
                                discoverRankingRecyclerAdapter.clear()
                                discoverRankingRecyclerAdapter.addAll(data1.getItems())
                            }
                        }
                        else -> {
                            toast(it.message)
                            commonX.currentActivity == this
                        }
                    }
                    // Posting ActionStopRefresh on MagicBus tells any listening subscribers that
                    // loading has finished.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                }, {
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    val not: Boolean = !(it.message == "当前界面已改变")
                    // Host-resolution failures are matched by substring, so a failure for any host
                    // shows the toast. This early return also skips the log call at the end.
                    if (it.message?.contains("Unable to resolve host") == true) {
                        toast("网络不顺畅，请稍后重试")
                        return@subscribe
                    }
                    // The screen-changed marker falls through silently. Any other error shows the
                    // same toast and is logged with its message.
                    when (it.message) {
                        "当前界面已改变" -> {
                        }
                        "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> toast("网络不顺畅，请稍后重试")
                        else -> {
                            toast("网络不顺畅，请稍后重试")
                            Log.e("网络故障", it.message.toString())
                        }
                    }
                    NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
                })
                .addInList(subscriptionList)

    }
    /**
     * The first access, from initView, sets the spinner colours and routes swipe gestures to
     * refresh. A click stores the clicked item in state.commonProductData before CommodityActivity
     * is started.
     */
    val discoverRankingRecyclerAdapter: DiscoverRankingRecyclerAdapter by lazy {
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.apply {
            setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            setOnRefreshListener { refresh() }
        }
        DiscoverRankingRecyclerAdapter(this).apply {
            setOnItemClickListener { position ->
                state.commonProductData = getItem(position) as CommonProductData
                startActivity<CommodityActivity>()
            }
            setNoMore(R.layout.no_more)
        }
    }

    /**
     * Attaching the adapter forces its lazy block to run, which installs the swipe listener. The
     * following refresh call then loads the first data.
     */
    override fun initView() {
        super.initView()
        findViewById<EasyRecyclerView>(R.id.recycler_view).setLayoutManager(LinearLayoutManager(this))
        findViewById<EasyRecyclerView>(R.id.recycler_view).setAdapter(discoverRankingRecyclerAdapter)
        refresh()
    }

}
