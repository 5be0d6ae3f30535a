/*
 * Shows one tab of a paged product list and fills it from the network on pull-to-refresh or on the
 * tab's first display. The refresh lambda picks an endpoint by whether a token is held, fetches on
 * an IO thread and drops results once another activity is current. It then sends guests to
 * re-login or replaces the adapter contents, marking every item with a flag taken from the tab's
 * title. The lazily built adapter opens a product detail screen on click, recording the item and
 * tab title in shared state first.
 */
package com.bridenex.agentx.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.FastPurchaseActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.bridenex.agentx.ui.adapter.FastPurchaseRecyclerAdapter

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * position is one above the pager index, so page titles are read at position - 1.
 */
class FastPurchaseFragment(var position: Int = 0) : BaseFragment() {

    companion object {
        fun newInstance(position: Int): FastPurchaseFragment {
            // The +1 offset: newInstance(0) stores 1, which is sent to the list request, while the
            // title is read back from pager index 0.
            return FastPurchaseFragment(position + 1)
        }
    }

    /**
     * Needs the fragment's view, so call only after the view exists; the host must be both a
     * MagicBaseActivity and a FastPurchaseActivity, or the casts throw.
     */
    val refresh: () -> Unit={
        (this@FastPurchaseFragment.view!!
            .findViewById<SwipeRefreshLayout>(R.id.refresh_layout) as SwipeRefreshLayout).let {
            it.isRefreshing = true
            is_loading = false
             val thisActivity = requireActivity() as MagicBaseActivity
             // An empty token selects the V2 request; any token selects the other.
             when(NetSource.token.isEmpty()){
                 true -> api.getFastPurchaseListDataV2(position)
                 false-> api.getFastPurchaseListData(position)
             }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
                 // Drop the result once the user has left the screen that requested it
                 if (commonX.currentActivity != thisActivity) {
                     // Throwing here sends the result to the error callback, which matches this
                     // exact message and stays silent.
                     throw Throwable("当前界面已改变")
                 }
             }.subscribe({ result ->
                 if (result.is_guest) {
                     if(result.message == "此账号已在其他设备登录") {
                         thisActivity.toast(result.message)
                     }
                     // Stored before starting the re-login screen; the guest path skips the
                     // refresh-stop and progress cleanup below.
                     commonX.loginForwardActivity = thisActivity
                     thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                     // The home screen is kept alive; any other activity is closed.
                     if (thisActivity !is HomeActivity) {
                         thisActivity.finish()
                     }
                 } else {
                     if (result.status) {
                         if (result.data == null) {
                             NLog.e("okhttp:data is null")
                         }
                         NLog.e("okhttp_sucess", "已成功解析data——" + result.data)
                         // Re-checks the current activity, since the user may have left between
                         // doOnNext and here.
                         if (commonX.currentActivity == thisActivity && result.data != null) {
                             val dataList = result.data!!.items
                             val pageTitle = (requireActivity() as FastPurchaseActivity)
                                 .fastPurchaseViewPagerAdapter
                                 .getPageTitle(position - 1).toString()
                             // Each item's flag is true only when the tab title contains one of
                             // these three phrases, so renamed tabs change item behavior.
                             val is_fast_purchase = pageTitle.trim().contains("已开抢") ||
                                     pageTitle.trim().contains("昨日开抢") || pageTitle.trim().contains("快抢中")
                             with(fastPurchaseRecyclerAdapter){
                                 // Clear then addAll replaces the page, so a repeated refresh
                                 // never duplicates items.
                                 clear()
                                 dataList.forEach{
                                     it.is_fast_purchase = is_fast_purchase
                                 }
                                 addAll(dataList)
                             }
                         }
                     } else {
                         thisActivity.toast(result.message)
                         commonX.currentActivity == thisActivity
                     }
                     // Runs for both success and failure statuses, and stops the indicator and
                     // progress dialog.
                     MagicBus.post(ActionStopRefresh())
                     (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                     ProgressView.dismissProgress()
                 }
             },{ e->
                 MagicBus.post(ActionHttpError())
                 (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                 ProgressView.dismissProgress()
                 val tempError = e.message != "当前界面已改变"
                 // Any host-resolution failure toasts and returns here, so it is not logged below.
                 if (e.message?.contains("Unable to resolve host") == true) {
                     thisActivity.toast("网络不顺畅，请稍后重试")
                     return@subscribe
                 }
                 when (e.message) {
                     "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> {
                         thisActivity.toast("网络不顺畅，请稍后重试")
                     }
                     "当前界面已改变" -> {
                     }
                     else -> {
                         thisActivity.toast("网络不顺畅，请稍后重试")
                         Log.e("网络故障", e.message.toString())
                     }
                 }
                 // Reached by the screen-changed marker and by other failures, but not by
                 // host-resolution failures.
                 NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
             }).addInList(thisActivity.subscriptionList)
        }
    }

    private lateinit var viewModel: FastPurchaseViewModel
    /**
     * Guards lazyRefresh so the first display loads once.
     */
    var is_first_show = true

    override fun initView() {
        super.initView()
        // Requires the inflated view; view!! throws if called before onCreateView or after the
        // view is destroyed.
        with((view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout) as SwipeRefreshLayout)){
            setColorSchemeColors(-0x10000, -0x100, -0xffff01, -0xff0100)
            setOnRefreshListener(refresh)
        }
        (view!!.findViewById<RecyclerView>(R.id.recycler_view) as RecyclerView).adapter = fastPurchaseRecyclerAdapter
    }

    /**
     * The flag is cleared after refresh() starts the request, so later calls do nothing even if
     * that request fails.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh()
            is_first_show = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fast_purchase_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so each tab gets its own view model.
        viewModel = ViewModelProviders.of(this).get(FastPurchaseViewModel::class.java)
    }


    /**
     * Built on first access; needs an attached activity because of requireActivity().
     */
    val fastPurchaseRecyclerAdapter: FastPurchaseRecyclerAdapter by lazy {
        (FastPurchaseRecyclerAdapter(requireActivity())).apply {
            setOnItemClickListener( object : RecyclerArrayAdapter.OnItemClickListener{
                override fun onItemClick(position: Int) {
                    // Both shared values are set before the detail activity starts, so it can read
                    // them on creation.
                    state.commonProductData = getItem(position)
                    state.fastPurchaseTab = (requireActivity() as FastPurchaseActivity).fastPurchaseViewPagerAdapter
                        .getPageTitle(this@FastPurchaseFragment.position - 1).toString()
                    requireActivity().startActivity<RecommendProductDetailActivity>("act" to "快抢")
                }
            })
            // Supplies the layout shown when no more items follow.
            setNoMore(R.layout.no_more)
        }
    }
}
