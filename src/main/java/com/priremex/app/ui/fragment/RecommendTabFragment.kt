/*
 * Shows one tab of recommended products as a pull-to-refresh list that loads more pages as the
 * user scrolls. Three lambdas share one flow: ask api for a page on an IO thread and handle the
 * reply on the main thread. The reply is dropped by a thrown marker if the starting activity is no
 * longer commonX.currentActivity, and a guest reply sends the user to re-login. The spinner is
 * then stopped through MagicBus and the activity's refresh_layout. Page-one loads replace the
 * adapter's items and store the returned next cursor, and loadMore sends that cursor and appends.
 * Fetches are started by initView, pull-to-refresh, visibility changes, lazyRefresh and an
 * EventBus event, but only once onCreateView has set isReady and the tab is visible.
 */
package com.priremex.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionRefreshRecommand
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.RecommendProductListData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.adapter.RecommendTabFriendRecyclerAdapter
import com.priremex.app.ui.adapter.RecommendTabRecyclerAdapter
import kotlinx.android.synthetic.main.recommend_tab_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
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
 * Create it through newInstance so tabName is set before the lazy adapter and is_sns read it.
 */
class RecommendTabFragment : BaseFragment() {

    companion object {
        /**
         * Trims the name, so a tab passed with padding still matches the literal in is_sns and the
         * string resource used to choose the adapter.
         */
        fun newInstance(tabName2: String): RecommendTabFragment {
            val fragment = RecommendTabFragment()
            fragment.tabName = tabName2.trim()
            return fragment
        }
    }

    var tabName = ""
    /**
     * Set in onCreateView. Until then both refresh lambdas only call set_loading(false), because
     * the synthetic refresh_layout view does not exist yet.
     */
    var isReady = false
    /**
     * Both refresh lambdas set it when a fetch starts, but only refresh reads it. So refresh
     * fetches at most once, while refresh2 fetches on every call.
     */
    var isLoaded = false
    /**
     * Paging cursor from the last reply. It is 0 before any page arrives and whenever a reply
     * returns 0, and then loadMore makes no request. Any other value is sent as the page argument
     * of the next loadMore.
     */
    var next = 0L

    /**
     * Returns 1 only when tabName equals the one literal, otherwise 0. The value is the second
     * argument of every list request.
     */
    fun is_sns() =
        when (tabName) {
            "朋友圈" -> 1
            else -> 0
        }


    /**
     * One-shot first load: besides readiness and visibility it needs isLoaded to be false, and it
     * sets it, so later calls skip the fetch. It always asks for page 1.
     */
    val refresh: () -> Unit = {
        set_loading(false)
        if (isReady && userVisibleHint && !isLoaded) {

            refresh_layout.isRefreshing = true
            isLoaded = true
            val observable = api.getRecommendProductList(1, is_sns())
            // Captured once, so every callback checks and uses the activity that started this
            // request.
            val activity = this.activity!! as MagicBaseActivity
            addInList(observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { _ ->
                        if (activity != commonX.currentActivity) {
                            // Thrown inside the stream so the error callback runs instead of
                            // onNext. That callback compares against this exact message to skip
                            // the toast.
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ it ->

                        if (it.is_guest()){
                            // is_guest is tested before status, so a guest reply is never treated
                            // as data or as an ordinary failure.
                            ToastUtil.toast(it.message, activity)
                            //登录
                            commonX.loginForwardActivity = activity
                            // A guest response sends the user to re-login and returns early, after
                            // the stop-refresh event that ends this page's spinner.
                            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                            // A HomeActivity host stays under the login screen, and any other host
                            // is closed.
                            if (activity !is HomeActivity) {
                                activity.finish()
                            }
                            MagicBus.post(ActionStopRefresh())
                            return@subscribe
                        }

                        if (it.status) {
                            //数据获取成功
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }

                            // Data is applied only while the starting activity is still current. A
                            // reply with status true but null data is only logged and leaves the
                            // list as it was.
                            if (activity == commonX.currentActivity && it.data != null) { //数据获取成功，回调

                                if (true) {
                                    activity.hideErrorPage()
                                }

                                val data = (it.data!!) as RecommendProductListData

                                // Example: a reply with next 2 makes the following loadMore
                                // request page 2, and a reply with next 0 stops further requests.
                                next = data.next.toLong()
                                // Clearing before addAll makes page 1 replace the whole list
                                // rather than stack on top of older pages.
                                recommendTabRecyclerAdapter.clear()
                                recommendTabRecyclerAdapter.addAll(data.items)
                            }
                        } else {
                            //数据获取失败
                            if (true) {
                                ToastUtil.toast(it.message, activity)
                            }

                            if (activity == commonX.currentActivity && true) {
                            }

                        }

                        // Reached after both success and failure replies, but not the guest
                        // branch, which returned above.
                        MagicBus.post(ActionStopRefresh())
                        // Looked up through the activity with a safe cast, so a missing view or a
                        // view of another type just skips the reset.
                        val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                        if (refresh_layout != null) {
                            refresh_layout.isRefreshing = false
                        }
                    },
                            {
                                // Posted for every error, the activity-changed marker included,
                                // before the marker check below.
                                MagicBus.post(ActionHttpError())

                                val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                                if (refresh_layout != null) {
                                    refresh_layout.isRefreshing = false
                                }
                                // For the marker thrown in doOnNext the spinner is already stopped
                                // here, and no toast is shown for a screen the user has left.
                                if (it.message == "当前界面已改变") {
                                    return@subscribe
                                }

                                // A throwable without a message falls back to the net_error
                                // string.
                                val err = it.message ?: activity.getString(R.string.net_error)
                                Log.e("11111111", err)
                                if (true) {
                                    ToastUtil.toast(err, activity)
                                }
                            })
                    , activity.subscriptionList)
        }
    }


    /**
     * Same flow as refresh but without the isLoaded guard, so it refetches page 1 each time the
     * fragment is ready and visible. This is the version used by pull-to-refresh, initView,
     * visibility changes, lazyRefresh and the refresh event.
     */
    val refresh2 = {
        set_loading(false)
        if (isReady && userVisibleHint) {// fragment可用，并且对用户可见

            refresh_layout.isRefreshing = true

            // Set here too, so a later call to refresh skips its fetch.
            isLoaded = true
            val observable = api.getRecommendProductList(1, is_sns())
            val activity = this.activity!! as MagicBaseActivity
            addInList(observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { _ ->
                        if (activity != commonX.currentActivity) {
                            // Same marker text as in refresh. The error callback below relies on
                            // this exact string.
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ it ->
                        if (it.is_guest()){
                            ToastUtil.toast(it.message, activity)
                            //登录
                            commonX.loginForwardActivity = activity
                            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                            if (activity !is HomeActivity) {
                                activity.finish()
                            }
                            // Ends the spinner for the guest case, because the early return skips
                            // the shared stop further down.
                            MagicBus.post(ActionStopRefresh())
                            return@subscribe
                        }

                        if (it.status) {
                            //数据获取成功
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }

                            if (activity == commonX.currentActivity && it.data != null) { //数据获取成功，回调

                                if (true) {
                                    activity.hideErrorPage()
                                }

                                val data = (it.data!!) as RecommendProductListData

                                next = data.next.toLong()

                                recommendTabRecyclerAdapter.clear()
                                recommendTabRecyclerAdapter.addAll(data.items)
                            }
                        } else {
                            //数据获取失败
                            if (true) {
                                ToastUtil.toast(it.message, activity)
                            }

                            if (activity == commonX.currentActivity && true) {
                            }

                        }

                        // Shared stop for success replies and non-guest failure replies.
                        MagicBus.post(ActionStopRefresh())
                        val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                        if (refresh_layout != null) {
                            refresh_layout.isRefreshing = false
                        }
                    },
                            {
                                MagicBus.post(ActionHttpError())

                                val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                                if (refresh_layout != null) {
                                    refresh_layout.isRefreshing = false
                                }
                                if (it.message == "当前界面已改变") {
                                    return@subscribe
                                }

                                val err = it.message ?: activity.getString(R.string.net_error)
                                Log.e("11111111", err)
                                if (true) {
                                    ToastUtil.toast(err, activity)
                                }
                            })
                    , activity.subscriptionList)
        }
    }


    /**
     * Declared as a var, and the adapter's OnMoreListener reads this property on every call, so
     * whatever lambda it holds at that moment runs. It requests the page held in next and appends
     * the result.
     */
    var loadMore: () -> Unit = {
        if (next == 0L) {
            recommendTabRecyclerAdapter.addAll(emptyList())
        } else {
            set_loading(false)

            val observable = api
                    .getRecommendProductList(next, is_sns())
            val activity = this.activity!! as MagicBaseActivity
            addInList(observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { _ ->
                        if (activity != commonX.currentActivity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        // Unlike the refresh lambdas, the guest branch does not return, so it
                        // falls through to the stop-refresh post below.
                        if (it.is_guest()){
                            ToastUtil.toast(it.message, activity)
                            //登录
                            commonX.loginForwardActivity = activity
                            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                            if (activity !is HomeActivity) {
                                activity.finish()
                            }
                        } else if (it.status) {
                            //数据获取成功
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }

                            if (activity == commonX.currentActivity && it.data != null) { //数据获取成功，回调

                                if (true) {
                                    activity.hideErrorPage()
                                }

                                val data = (it.data!!) as RecommendProductListData

                                // Stores the cursor for the following call. A reply with next 0
                                // makes the next loadMore add an empty list instead of requesting.
                                next = data.next.toLong()

                                // Appends to the existing items, with no clear.
                                recommendTabRecyclerAdapter.addAll(data.items)
                            }
                        } else {
                            //数据获取失败
                            recommendTabRecyclerAdapter.pauseMore()
                            if (true) {
                                ToastUtil.toast(it.message, activity)
                            }

                            if (activity == commonX.currentActivity && true) {

                            }

                        }

                        // Posted for guest, success and failure replies alike.
                        MagicBus.post(ActionStopRefresh())
                        val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                        if (refresh_layout != null) {
                            refresh_layout.isRefreshing = false
                        }
                    },
                            {
                                MagicBus.post(ActionHttpError())

                                val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                                if (refresh_layout != null) {
                                    refresh_layout.isRefreshing = false
                                }
                                // Load-more is paused on every error, the activity-changed marker
                                // included, before the early return for that marker.
                                recommendTabRecyclerAdapter.pauseMore()
                                if (it.message == "当前界面已改变") {
                                    return@subscribe
                                }

                                val err = it.message ?: activity.getString(R.string.net_error)
                                Log.e("11111111", err)
                                if (true) {
                                    ToastUtil.toast(err, activity)
                                }
                            })
                    , activity.subscriptionList)
        }
    }

    /**
     * Built on first access, in initView, so tabName must be set and the fragment attached for
     * context and getString. A tab matching the wx_pyq resource gets the friend adapter, which is
     * given the fragment itself. Any other tab gets the product adapter with item clicks.
     */
    val recommendTabRecyclerAdapter: RecyclerArrayAdapter<CommonProductData> by lazy {
        when (tabName) {
            getString(R.string.wx_pyq) -> {
                //朋友圈
                RecommendTabFriendRecyclerAdapter(context, this).apply {

                    setNoMore(R.layout.no_more)
                    // Both callbacks page through loadMore: one when the more_progress footer is
                    // shown, one when it is tapped.
                    setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                        override fun onMoreShow() {
                            //加载更多回调
                            loadMore.invoke()
                        }

                        override fun onMoreClick() {
                            //加载更多
                            loadMore.invoke()
                        }
                    })
                }
            }
            else -> {
                //其他title
                RecommendTabRecyclerAdapter(context).apply {

                    setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            ViewX.onSingleClick {
                                // The tapped item is stored in the shared state before launching.
                                // CommodityActivity is started with no extras, so this field is
                                // the only item data this call passes.
                                state.commonProductData = getItem(position)

                                // Non-live items open CommodityActivity. Live items open
                                // RecommendProductDetailActivity with a product_id extra read from
                                // allData at the same position.
                                if(!getItem(position).is_live() ) {
                                    AnkoInternals.internalStartActivity(requireActivity(), CommodityActivity::class.java, arrayOf())
                                }else{
                                    val productId = allData[position].product_id
                                    AnkoInternals.internalStartActivity(requireActivity(), RecommendProductDetailActivity::class.java, arrayOf("product_id" to productId))
                                }
                            }
                        }
                    })

                    // Same footers as the friend adapter, with both more callbacks paging through
                    // loadMore.
                    setNoMore(R.layout.no_more)
                    setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                        override fun onMoreShow() {
                            //加载更多回调
                            loadMore.invoke()
                        }

                        override fun onMoreClick() {
                            //加载更多
                            loadMore.invoke()
                        }
                    })

                }
            }
        }
    }

    /**
     * Lets lazyRefresh start a load only on its first call.
     */
    var is_first_show = true

    /**
     * Assigning the adapter here triggers its lazy creation. The final refresh2 loads page 1 if
     * the tab is already visible; otherwise setUserVisibleHint loads it when the tab turns
     * visible.
     */
    override fun initView() {
        super.initView()
        refresh_layout.setColorSchemeColors(
                Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // Pull-to-refresh always refetches page 1 through refresh2.
        refresh_layout.setOnRefreshListener {

            refresh2.invoke()
        }

        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = recommendTabRecyclerAdapter

        refresh2.invoke()
    }


    override fun initEvent() {
        super.initEvent()
        recycler_view.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: with screenHeight 1920, an offset of 2000 shows the button and 1500
                // hides it. So the button appears only after scrolling past one screen height.
                click_return_top.visibility = if (recycler_view.recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) {
                    View.VISIBLE
                } else View.GONE
            }
        })
        click_return_top.onClick {
            // ignore clicks that follow the previous one within a second
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_return_top.id
                // Stores this tap in the shared ViewX fields. Because the time is shared, a touch
                // on another view recorded within the last second also blocks this one. Example:
                // last touch at 5000 ms and this tap at 5600 gives 600, which is ignored; a tap at
                // 6000 scrolls.
                ViewX.touchTime = System.currentTimeMillis()
                // Jumps to the first item without animation.
                recycler_view.recyclerView.scrollToPosition(0)
            }
        }
    }

    /**
     * Turns the spinner on itself and calls refresh2 once. is_first_show is cleared even when
     * refresh2's readiness or visibility check skips the fetch.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh_layout.isRefreshing = true
            refresh2.invoke()
            is_first_show = false
        }
    }

    /**
     * EventBus delivers this on the main thread while the fragment is registered, from
     * onCreateView to onDestroy. It refetches page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveActionRefresh(a: ActionRefreshRecommand) {
        refresh2.invoke()
    }

    // The arguments live in fields, which a fragment the system recreates with its no-argument
    // constructor would lose; they are kept in the saved state and read back.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key keeps the value that newInstance set.
        savedInstanceState?.let { tabName = it.getString("tabName", tabName) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("tabName", tabName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Opens the readiness gate checked by both refresh lambdas.
        isReady = true;

        // Paired with the unregister in onDestroy, so events can still arrive after the view is
        // destroyed while the fragment lives.
        EventBus.getDefault().register(this)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.recommend_tab_fragment, container, false)
    }


    private var viewModel: RecommendTabViewModel? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment through ViewModelProviders.of(this).
        viewModel = ViewModelProviders.of(this).get(RecommendTabViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each time this hint turns true, page 1 is fetched again through refresh2. If it turns true
     * before onCreateView, isReady is still false and no request is made.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (userVisibleHint) {
            refresh2.invoke()
        }
    }
}
