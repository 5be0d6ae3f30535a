/*
 * Shows one tab of the user's order list in a swipe-to-refresh recycler, loading pages from
 * api.getMyOrderListData with the filters in state.getMyOrdersParam. refresh replaces the
 * adapter's rows with the first page and stores the server's next cursor. loadMore, fired by the
 * adapter's more footer, appends the page named by next until the server returns 0. Both run the
 * same Rx pipeline: request on the io scheduler, result on the main thread, a check that the same
 * activity is still in front, then guest logout, success or error handling.
 */
package com.bridenex.agentx.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import com.priremex.app.ui.fragment.MyOrdersViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.MyOrderRecyclerAdapter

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

class MyOrdersFragment : BaseFragment() {
    companion object {
        /**
         * The tab index is kept in the arguments bundle so it survives fragment recreation;
         * position reads it back and falls back to 0 when arguments are absent.
         */
        fun newInstance(position: Int) = MyOrdersFragment().apply {
            arguments = Bundle().apply { putInt("position", position) }
        }
    }

    val position get() = arguments?.getInt("position") ?: 0

    private lateinit var viewModel: MyOrdersViewModel

    /**
     * Reloads from the first page: it turns on this fragment's refresh_layout spinner, requests
     * without a cursor, and on success clears the adapter before adding items, so a pull never
     * duplicates rows. It dereferences view!!, so it may only run after onCreateView.
     */
    val refresh: () -> Unit = {
        val refreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.isRefreshing = true
        val myOrdersParam = state.getMyOrdersParam
        set_loading(false)
        val api_observable = api.getMyOrderListData(myOrdersParam.status, myOrdersParam.time,if(position==0) 0 else 1)
        val current_activity = requireActivity() as MagicBaseActivity
        val add_in_list = api_observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { if (commonX.getCurrentActivity() != current_activity) throw Throwable("当前界面已改变") }
                .subscribe({
                    // A guest response records current_activity through setLoginForwardActivity
                    // and opens YuFaDanReLoginActivity with action=logout. It finishes the
                    // activity unless it is HomeActivity. Only the logged-in-on-another-device
                    // message is toasted, and this branch neither posts ActionStopRefresh nor
                    // dismisses the progress view.
                    if (it.is_guest()) {
                        if (it.message == "此账号已在其他设备登录") {
                            current_activity.toast(it.message)
                        }
                        commonX.setLoginForwardActivity(current_activity)
                        current_activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (current_activity !is HomeActivity)
                            current_activity.finish()
                    } else {
                        if (it.status) {
                            if (it.data == null)
                                NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                            // Rows are applied only if current_activity is still in front and data
                            // is non-null. A successful status with null data leaves the list and
                            // next unchanged, but refresh is still stopped below.
                            if (commonX.getCurrentActivity() == current_activity && it.data != null) {
                                val data = it.data!!
                                // next is the server's cursor for the following page; loadMore
                                // treats 0 as the end of the list.
                                next = data.next
                                adapter.clear()
                                adapter.addAll(data.items)
                            }
                        }
                        else {
                            current_activity.toast(it.message)
                            if (commonX.getCurrentActivity() == current_activity)
                            else
                            {

                            }
                        }
                        // This runs for both successful and failed-status responses. The lambda
                        // does not clear refresh_layout itself: it posts ActionStopRefresh and
                        // clears only a recyler_task_day view in the activity, if one exists and
                        // is a SwipeRefreshLayout.
                        MagicBus.post(ActionStopRefresh())
                        (current_activity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                        ProgressView.dismissProgress()
                    }
                }, {
                    // This handler receives network errors and also the throwable raised in
                    // doOnNext when the front activity has changed. Spinners and the progress view
                    // are cleared first in every case.
                    MagicBus.post(ActionHttpError())
                    (current_activity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    val should_send = it.message != "当前界面已改变"
                    // Host-resolution failures get the network toast and return early, so they
                    // skip the final NLog call.
                    if (it !!. message?.contains("Unable to resolve host") == true) {
                        current_activity.toast("网络不顺畅，请稍后重试")
                        return@subscribe
                    }
                    (when (it.message) {
                        "当前界面已改变" -> {
                        }
                        "Unable to resolve host \"api.orders.example\": No address associated with hostname" -> {
                            current_activity.toast("网络不顺畅，请稍后重试")
                        }
                        else -> {
                            // Any other message gets a toast and is logged, while the
                            // screen-changed throwable stays silent.
                            current_activity.toast("网络不顺畅，请稍后重试")
                            Log.e("网络故障", it.message.toString())
                        }
                    })
                    NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                })
        add_in_list.addInList(current_activity.subscriptionList)
    }
    /**
     * lazyRefresh loads only on its first call and does nothing afterwards; the swipe gesture
     * still calls refresh directly.
     */
    var is_first_show = true
    fun lazyRefresh(){
        if(is_first_show) {
            refresh.invoke()
            is_first_show = false
        }
    }
    /**
     * next starts at 1, so a loadMore that fires before any refresh asks for cursor 1; refresh
     * then overwrites it.
     */
    var next = 1.toLong()
    /**
     * When next is 0, loadMore adds an empty list and makes no request. Otherwise it passes next
     * as the extra fourth argument, appends items without clearing, and stores the new cursor.
     * Example: refresh gets next=2, the footer shows, and loadMore requests 2. If the server
     * answers with next=0, the following footer call adds nothing.
     */
    var loadMore: () -> Unit = {
        if (next == 0.toLong())
            adapter.addAll(listOf())
        else {
            val myOrdersParam = state.getMyOrdersParam
            set_loading(false)
            // The tab mapping is the same as in refresh, so both calls request the same list and
            // differ only by the cursor.
            val api_observable = api.getMyOrderListData(myOrdersParam.status, myOrdersParam.time,if(position==0) 0 else 1, next)
            val current_activity = requireActivity() as MagicBaseActivity
            val add_in_list = api_observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { if (commonX.getCurrentActivity() != current_activity) throw Throwable("当前界面已改变") }
                    .subscribe({
                        // The guest, status and error handling repeat refresh line for line; a
                        // change to one normally needs the same change in the other.
                        if (it.is_guest()) {
                            if (it.message == "此账号已在其他设备登录") {
                                current_activity.toast(it.message)
                            }
                            commonX.setLoginForwardActivity(current_activity)
                            current_activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if (current_activity !is HomeActivity)
                                current_activity.finish()
                        } else {
                            if (it.status) {
                                if (it.data == null)
                                    NLog.e("okhttp:data is null")
                                NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                                if (commonX.getCurrentActivity() == current_activity && it.data != null) {
                                    val data = it.data!!
                                    next = data.next
                                    adapter.addAll(data.items)
                                }
                            }
                            else {
                                current_activity.toast(it.message)
                                if (commonX.getCurrentActivity() == current_activity)
                                else
                                {

                                }
                            }
                            MagicBus.post(ActionStopRefresh())
                            (current_activity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                        }
                    }, {
                        MagicBus.post(ActionHttpError())
                        (current_activity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                        ProgressView.dismissProgress()
                        val should_send = it.message != "当前界面已改变"
                        if (it.message?.contains("Unable to resolve host") == true) {
                            current_activity.toast("网络不顺畅，请稍后重试")
                            return@subscribe
                        }
                        (when (it.message) {
                            "当前界面已改变" -> {
                            }
                            "Unable to resolve host \"api.orders.example\": No address associated with hostname" -> {
                                current_activity.toast("网络不顺畅，请稍后重试")
                            }
                            else -> {
                                current_activity.toast("网络不顺畅，请稍后重试")
                                Log.e("网络故障", it.message.toString())
                            }
                        })
                        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                    })
            add_in_list.addInList(current_activity.subscriptionList)
        }
    }
    /**
     * The adapter is built on first access with requireActivity, so touching it before the
     * fragment is attached throws IllegalStateException. Each time the more_progress footer is
     * shown it triggers loadMore, and no_more is registered as the no-more layout.
     */
    val adapter by lazy {
        MyOrderRecyclerAdapter(requireActivity()).apply {
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    loadMore.invoke()
                }

                // Clicking the footer does nothing, so paging depends only on the footer being
                // shown.
                override fun onMoreClick() {

                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.my_orders_fragment, container, false)
    }

    /**
     * This relies on the view already being inflated, because of view!!. The swipe gesture is
     * bound to refresh, and the recycler gets a vertical LinearLayoutManager plus the lazily built
     * adapter, which is where the adapter is first created.
     */
    override fun initView() {
        super.initView()
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).run {
            setColorSchemeColors(-0x10000, -0x100, -0xffff01, -0xff0100)
            setOnRefreshListener {
                refresh.invoke()
            }
        }
        view!!.findViewById<EasyRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<EasyRecyclerView>(R.id.recycler_view).adapter = adapter
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment rather than to its
        // activity.
        viewModel = ViewModelProviders.of(this).get(MyOrdersViewModel::class.java)
    }

}
