/*
 * Shows a paged list of material items for one category in a swipe-to-refresh RecyclerView. The
 * first page comes from refresh, which replaces the adapter contents; later pages come from
 * loadMore, which the adapter's "more" footer triggers and which appends items. Both read the
 * shared cursor in next, and both call api.getMaterialList on the IO scheduler with results
 * handled on the main thread. Both drop a response if the activity captured at request time is no
 * longer commonX.currentActivity, and both send guest responses to the re-login screen.
 * lazyRefresh runs refresh only on its first call, and initView and initEvent wire the swipe
 * gesture, the list and the return-to-top button.
 */
package com.bridenex.agentx.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.bridenex.agentx.ui.adapter.MaterialTabRecyclerAdapter

import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 素材列表
 */
class MaterialTabFragment : BaseFragment() {

    companion object {
        /**
         * Stores the category id on a field rather than in an arguments bundle; refresh and
         * loadMore read it when they build the request.
         */
        fun newInstance(materialID: Int): MaterialTabFragment {
            val fragment = MaterialTabFragment()
            fragment.materialID = materialID
            return fragment
        }
    }

    private lateinit var viewModel: ForeshowViewModel
    /**
     * Built lazily, so the adapter uses the context present on first access. A tap casts the
     * clicked item to CommonProductData, puts it in the shared state object, and then opens the
     * detail activity with the extra "act".
     */
    internal val materialTabRecyclerAdapter by lazy {
        MaterialTabRecyclerAdapter(context).apply {
            setOnItemClickListener {
                val item = getItem(it)
                state.commonProductData = item as CommonProductData
                requireActivity().startActivity<RecommendProductDetailActivity>("act" to "素材")
            }
            setNoMore(R.layout.no_more)
            // When the loading footer becomes visible, onMoreShow calls loadMore, so scrolling to
            // the end fetches the next page; tapping the footer does nothing.
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    loadMore()
                }

                override fun onMoreClick() {

                }
            })
        }
    }
    /**
     * Defaults to 1 until newInstance sets it.
     */
    var materialID = 1 //素材大分类:
    /**
     * Cursor sent with the next page request. refresh and loadMore overwrite it with data.next
     * from each successful response, and a value of 0 makes loadMore stop requesting.
     */
    var next: Long = 1L //下次的cursor

    /**
     * Held as a lambda property so the swipe listener and lazyRefresh can call it. It calls
     * requireView, so it must run only after the view exists.
     */
    val refresh: () -> Unit = {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            isRefreshing = true
        }
        set_loading(false)
        val observable = api.getMaterialList(materialID)
        val activity = this.activity!! as MagicBaseActivity
        val subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throws when the screen has changed while the request was in flight; the
                    // error handler below matches this exact message and stays silent.
                    if (commonX.currentActivity != activity)
                        throw Throwable("当前界面已改变")
                }.subscribe({
                    // For a guest response, a toast appears only for the "logged in on another
                    // device" message. The activity is recorded as the login forward target, the
                    // re-login screen is started with action "logout", and the activity is
                    // finished unless it is HomeActivity.
                    if (it.is_guest) {
                        if (it.message == "此账号已在其他设备登录") {
                            activity.toast(it.message)
                        }
                        commonX.loginForwardActivity = activity
                        activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (activity !is HomeActivity) {
                            activity.finish()
                        }
                        MagicBus.post(ActionStopRefresh())
                        ProgressView.dismissProgress()
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                        // Checked again before touching the list. The adapter is cleared first, so
                        // a refresh replaces everything and does not append.
                        if (commonX.currentActivity == activity)
                            it.data?.let {
                                next = it.next
                                materialTabRecyclerAdapter.clear()
                                materialTabRecyclerAdapter.addAll(it.items as Collection<CommonProductData>?)
                            }
                    } else {
                        activity.toast(it.message)
                        if (commonX.currentActivity == activity) {
                        }
                    }
                    // Runs for both success and a false status. view is nullable here because the
                    // fragment's view may be gone by the time the response arrives.
                    MagicBus.post(ActionStopRefresh()) //结束刷新
                    view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.apply { isRefreshing = false }
                    ProgressView.dismissProgress()
                }, {
                    MagicBus.post(ActionHttpError()) //结束刷新
                    view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.apply { isRefreshing = false }
                    ProgressView.dismissProgress()
                    val isNeedToast = it.message != "当前界面已改变"
                    // Any "Unable to resolve host" message is handled first, with the generic
                    // network toast and an early return. Of the when branches below, only the
                    // screen-changed case stays silent; the others toast, and the else branch also
                    // logs.
                    if (it.message?.contains("Unable to resolve host") == true) {
                        activity.toast("网络不顺畅，请稍后重试")
                        return@subscribe
                    }
                    when (it.message) {
                        "当前界面已改变" -> {
                        }
                        "Unable to resolve host \"api.sample-host.example\": No address associated with hostname" -> {
                            activity.toast("网络不顺畅，请稍后重试")
                        }
                        else -> {
                            activity.toast("网络不顺畅，请稍后重试")
                            Log.e("网络故障", it.message.toString())
                        }
                    }
                    NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                })
        subscription.addInList(activity.subscriptionList)
    }

    /**
     * With next at 0 there is no further page, so an empty list is appended instead of sending a
     * request. Otherwise the request carries the cursor, for example next = 5 asks for the page
     * after cursor 5.
     */
    val loadMore: () -> Unit = {
        if (next == 0L) materialTabRecyclerAdapter.addAll(listOf()) else {
            set_loading(false)
            val observable = api.getMaterialList(materialID, next)
            val activity = this.activity!! as MagicBaseActivity
            val subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (commonX.currentActivity != activity)
                            throw Throwable("当前界面已改变")
                    }.subscribe({
                        if (it.is_guest) {
                            if (it.message == "此账号已在其他设备登录") {
                                activity.toast(it.message)
                            }
                            commonX.loginForwardActivity = activity
                            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if (activity !is HomeActivity) {
                                activity.finish()
                            }
                            MagicBus.post(ActionStopRefresh())
                            ProgressView.dismissProgress()
                            return@subscribe
                        }
                        if (it.status) {
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                            if (commonX.currentActivity == activity)
                                it.data?.let {
                                    next = it.next
                                    // Appends without clearing, unlike refresh.
                                    materialTabRecyclerAdapter.addAll(it.items as Collection<CommonProductData>?)
                                }
                        } else {
                            activity.toast(it.message)
                            // A false status pauses the more footer, so it stops auto-loading
                            // after a failed page.
                            materialTabRecyclerAdapter.pauseMore()
                            if (commonX.currentActivity == activity) {
                            }
                        }
                        MagicBus.post(ActionStopRefresh()) //结束刷新
                        // Looks up a SwipeRefreshLayout in the activity under a different id from
                        // the fragment's refresh_layout. findOptional returns null when no such
                        // view is found, so nothing happens then.
                        activity.findOptional<SwipeRefreshLayout>(com.priremex.app.R.id.recyler_task_day)?.apply { isRefreshing = false }
                        ProgressView.dismissProgress()
                    }, {
                        MagicBus.post(ActionHttpError()) //结束刷新
                        activity.findOptional<SwipeRefreshLayout>(com.priremex.app.R.id.recyler_task_day)?.apply { isRefreshing = false }
                        ProgressView.dismissProgress()
                        // Also pauses the footer on errors, including the silent screen-changed
                        // case.
                        materialTabRecyclerAdapter.pauseMore()
                        val isNeedToast = it.message != "当前界面已改变"
                        if (it.message?.contains("Unable to resolve host") == true) {
                            activity.toast("网络不顺畅，请稍后重试")
                            return@subscribe
                        }
                        when (it.message) {
                            "当前界面已改变" -> {
                            }
                            "Unable to resolve host \"api.sample-host.example\": No address associated with hostname" -> {
                                activity.toast("网络不顺畅，请稍后重试")
                            }
                            else -> {
                                activity.toast("网络不顺畅，请稍后重试")
                                Log.e("网络故障", it.message.toString())
                            }
                        }
                        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                    })
            subscription.addInList(activity.subscriptionList)
        }
    }

    /**
     * Cleared by lazyRefresh after the first load.
     */
    var is_first_show = true

    override fun initEvent() {
        super.initEvent()
        // Shows the return-to-top button once the list has scrolled more than one screen height.
        // For example, with screenHeight 1920, an offset of 2000 shows it and an offset of 1500
        // hides it.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                requireView().findViewById<ImageView>(R.id.click_return_top).visibility =
                    if (requireView().findViewById<RecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })

        //防连点：500毫秒内只响应一次点击
        requireView().find<ImageView>(R.id.click_return_top).apply {
            onClick {
                // ViewX.touchTime is shared state, so a tap within 500 ms of the last recorded
                // touch is ignored. For example, a touch at 1000 ms followed by a tap at 1300 ms
                // is dropped, while a tap at 1500 ms scrolls to the top.
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = this@apply.id
                    ViewX.touchTime = System.currentTimeMillis()
                    requireView().find<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        //下拉刷新
        requireView().find<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            // A pull calls refresh, which also sets isRefreshing itself, so calling refresh from
            // lazyRefresh shows the spinner too.
            setOnRefreshListener { refresh() }
        }
        //列表
        requireView().find<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(activity)
            // Accessing the adapter here creates it if nothing has yet.
            setAdapter(materialTabRecyclerAdapter)
        }
    }

    /**
     * Only the first call loads data; later calls do nothing, so a reload after that has to come
     * through the swipe gesture.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh()
            is_first_show = false
        }
    }

    /**
     * The inflated layout must contain refresh_layout, recycler_view and click_return_top, because
     * initView, initEvent and refresh look them up with find and requireView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.material_tab_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this fragment, so the same instance survives configuration
        // changes for as long as the fragment does.
        viewModel = ViewModelProviders.of(this).get(ForeshowViewModel::class.java)
    }
}
