/*
 * Builds the recommend screen: a tab bar bound to a view pager, two click targets that open other
 * activities, and one check of whether the account has expired. initView connects the pager
 * adapter to the TabLayout, gives each tab a custom view and keeps the selected tab's title bold.
 * initEvent wires the click handlers and subscribes to the isRenew request. Its results are
 * handled on the main thread against the activity captured at subscribe time. Both methods return
 * early when NetSource.token is empty, so a logged-out user gets neither tabs, clicks nor the
 * expiry check.
 */
package com.bridenex.agentx.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.tabs.TabLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.IsRenewData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.SearchActivity
import com.bridenex.agentx.ui.activity.TransformCommandActivity
import com.bridenex.agentx.ui.adapter.RecommendViewPagerAdapter

import kotlinx.android.synthetic.main.recommend_fragment.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.toast

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Relies on BaseFragment calling initView and initEvent; both touch synthetic views, so they must
 * run after onCreateView has inflated recommend_fragment.
 */
class RecommendFragment : BaseFragment() {

    private lateinit var viewModel: RecommendViewModel
    /**
     * Text of the most recently selected tab, empty until the first selection; a null tab yields
     * the string "null", because toString on a null text returns that.
     */
    var selectedTab: String = ""

    companion object {
        /**
         * Takes no arguments, so the fragment needs no Bundle state.
         */
        fun newInstance() = RecommendFragment()
    }



    /**
     * With an empty token the pager gets no adapter and the tab layout stays empty.
     */
    override fun initView() {
        super.initView()

        val token=NetSource.token
        if (token.isEmpty()) {
            return
        }


        val mAdapter = RecommendViewPagerAdapter(childFragmentManager)


        // Keeps up to five pages on each side of the current one alive, so switching among the
        // tabs does not recreate their child fragments.
        view_pager_recommend.offscreenPageLimit=5
        view_pager_recommend.adapter = mAdapter

        // This creates the tabs from the adapter's pages, so custom views can only be set
        // afterwards, which the loop below does.
        tab_layout_recommend.setupWithViewPager(view_pager_recommend)

        for (i in 0 until tab_layout_recommend.tabCount) {
            val tab = tab_layout_recommend.getTabAt(i)
            if (tab != null) {
                tab.customView = mAdapter.getTabView(i, activity!!)
            }
        }
        tab_layout_recommend.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Every tab is visited, not just the new one, so the previously selected title loses
            // its bold while the new one gains it.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectedTab = tab?.text.toString()
                for (i in 0 until tab_layout_recommend.tabCount) {
                    val tab = tab_layout_recommend.getTabAt(i)
                    val tab_view = tab?.customView
                    if (tab_view != null) {
                        //如果选中加粗
                        if (tab_layout_recommend.getTabAt(i)!!.isSelected) {
                            tab_view.findViewById<TextView>(R.id.title_tv).paint.isFakeBoldText = true
                        } else {
                                tab_view.findViewById<TextView>(R.id.title_tv).paint.isFakeBoldText = false
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns before any click listener or renewal request is set up when there is no token.
     */
    override fun initEvent() {
        super.initEvent()
        val token=NetSource.token
        if (token.isEmpty()) {
            return
        }

        // 防止重复点击：距上次点击不足 500ms 时忽略
        layout_search.onClick {
            // ViewX.touchTime is shared by every view that uses this check. With touchTime 1000, a
            // tap on image_command at 1300 (300 ms) is ignored even though layout_search was
            // tapped, and a tap at 1600 (600 ms) goes through.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layout_search.id
                ViewX.touchTime = System.currentTimeMillis()
                AnkoInternals.internalStartActivity(requireActivity(), SearchActivity::class.java, emptyArray())
            }
        }


        image_command.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_command.id
                ViewX.touchTime = System.currentTimeMillis()
                AnkoInternals.internalStartActivity(requireActivity(), TransformCommandActivity::class.java, emptyArray())
            }
        }

        //是否过期
        val renew: Observable<ResponseWrapper<IsRenewData>> = api.isRenew()
        // Captured once, so later callbacks compare against and act on this activity even if the
        // user has moved on.
        val thisActivity = requireActivity() as MagicBaseActivity
        // The request runs on the IO scheduler, and both callbacks run on the main thread, where
        // toasts, dialogs and view lookups are allowed.
        val subscription: Subscription = renew
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throwing here sends the result to the error callback, whose when matches
                    // this exact message and shows nothing.
                    if (commonX.currentActivity!=thisActivity) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({

                    // A guest result forces a logout: the current activity is recorded as the
                    // place to return to, the relogin screen opens, and the handler stops before
                    // the refresh cleanup below.
                    if (it.is_guest()) {
                        if (it.message=="此账号已在其他设备登录") {
                            thisActivity.toast(it.message)
                        }

                        //强制退出
                        commonX.loginForwardActivity = thisActivity
                        AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                        // 如果是 HomeActivity 则不 finish
                        if (thisActivity !is HomeActivity) {
                            thisActivity.finish()
                        }
                        return@subscribe
                    }

                    // The renewal dialog appears only when the activity is still current and the
                    // data asks for it.
                    if (it.status) {
                        if (it.data==null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——" + it.data)

                        if (commonX.currentActivity==thisActivity) {
                            val data = it.data!!
                            if (data.show_alert) {
                                requireActivity().alert {
                                    message = data.show_message
                                    negativeButton("忽略") {}
                                    positiveButton("续费") {
                                        // The web view reads state.url, so it must be set before
                                        // the activity starts.
                                        state.url = state.baseUrl + "pay"
                                        AnkoInternals.internalStartActivity(requireActivity(), CommonWebViewActivity::class.java, arrayOf("from" to "续费"))
                                    }
                                }.show()
                            }

                        }

                    } else {
                        thisActivity.toast(it.message)

                        if (commonX.currentActivity==thisActivity) {

                        }

                    }

                    // Runs after both the success and the failure status, telling listeners and
                    // any SwipeRefreshLayout with that id in the activity to stop refreshing; the
                    // safe cast does nothing when that view is absent.
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()

                }, {
                    // Errors get the same refresh and progress cleanup as successes before the
                    // message is examined.
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    val deal=it.message!="当前界面已改变"

                    // A DNS failure shows the network toast and returns before the log line at the
                    // end.
                    if (it.message?.contains("Unable to resolve host") == true) {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        return@subscribe
                    } else {
                        when (it.message) {
                            "当前界面已改变" -> {}
                            "Unable to resolve host \"api.agent.example\": No address associated with hostname" -> {
                                thisActivity.toast("网络不顺畅，请稍后重试")
                            }
                            else -> {
                                thisActivity.toast("网络不顺畅，请稍后重试")
                                // Only errors outside the two named cases reach this log.
                                Log.e("网络故障", it.message.toString())
                            }
                        }
                    }
                    NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                })

        // Hands the subscription to the activity's subscriptionList rather than keeping it in the
        // fragment.
        addInList(subscription, thisActivity.subscriptionList)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.recommend_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this fragment, not shared with the activity or sibling
        // fragments.
        viewModel = ViewModelProviders.of(this).get(RecommendViewModel::class.java)
    }

}
