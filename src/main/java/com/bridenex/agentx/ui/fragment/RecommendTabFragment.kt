/*
 * Shows one tab of recommended products in a swipe-to-refresh list, loaded page by page from
 * api.getRecommendProductList. The second argument of each request comes from is_sns, which
 * depends on tabName. refresh asks for page 1 and replaces the adapter's contents. loadMore asks
 * for the page stored in next and appends, and it runs when the adapter shows its "more" footer.
 * Both deliver on the main thread, drop responses that arrive after the current activity has
 * changed, and send guest responses to the re-login screen. A refresh starts from a swipe, from
 * lazyRefresh on first show, or from an ActionRefreshRecommand event.
 */
package com.bridenex.agentx.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import com.priremex.app.ui.fragment.RecommendTabViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionRefreshRecommand
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.RecommendProductListData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.bridenex.agentx.ui.adapter.RecommendTabFriendRecyclerAdapter
import com.bridenex.agentx.ui.adapter.RecommendTabRecyclerAdapter

import kotlinx.android.synthetic.main.recommend_tab_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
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
 * tabName picks the adapter type and the is_sns flag, and onCreate restores it after the system
 * recreates the fragment.
 */
class RecommendTabFragment(
    var tabName: String = ""
) : BaseFragment() {

    /**
     * Gates lazyRefresh so it runs once, until set_first_show(true) arms it again.
     */
    private var is_first_show: Boolean = true
    fun is_first_show() = is_first_show
    fun set_first_show(is_first_show: Boolean) {
        this.is_first_show = is_first_show
    }

    /**
     * Touches refresh_layout, so it needs the fragment's view to exist already; after the first
     * call it does nothing while the flag stays false.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh_layout.isRefreshing = true
            refresh.invoke()
            is_first_show = false
        }
    }

    private lateinit var viewModel: RecommendTabViewModel

    // 加载下一页的时候使用
    var next = 0L

    /**
     * Stored as a val lambda so the swipe listener, the event handler and lazyRefresh all run the
     * same code; activity!! throws if the fragment is not attached.
     */
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        set_loading(false)
        val observable = api.getRecommendProductList(1, is_sns())
        val thisActivity = activity!! as MagicBaseActivity
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Turns a response that arrives after navigation into an error, so the onNext
                // handler never touches a stale screen; the error handler recognizes this message
                // and shows no toast for it.
                if (commonX.currentActivity != thisActivity)
                    throw Throwable("当前界面已改变")
            }
            .subscribe({
                // A guest response sends the user to re-login with action "logout". The current
                // activity is finished unless it is a HomeActivity. The indicators are stopped before
                // the return, as below.
                if (it.is_guest()) {
                    // The toast is shown only for this one exact server message; other guest
                    // responses redirect silently.
                    if (it.message == "此账号已在其他设备登录") {
                        thisActivity.toast(it.message)
                    }
                    // loginForwardActivity is set before the re-login screen starts.
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity)
                        thisActivity.finish()
                    MagicBus.post(ActionStopRefresh())
                    ProgressView.dismissProgress()
                    return@subscribe
                }
                if (it.status) {
                    if (it.data == null) NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                    // Items are applied only while this activity is still current and data is
                    // non-null; otherwise the list stays as it was, but the indicators below are
                    // still stopped.
                    if (commonX.currentActivity == thisActivity && it.data != null) {
                        val responseObj = it.data!! as RecommendProductListData
                        // next is the cursor loadMore asks for; 0 makes loadMore issue no request.
                        next = responseObj.next.toLong()
                        // Clearing first makes a refresh replace the list rather than append to
                        // it.
                        recommendTabRecyclerAdapter.clear()
                        recommendTabRecyclerAdapter.addAll(responseObj.items)
                    }
                } else {
                    // A failed status keeps the current items and only shows the server message.
                    thisActivity.toast(it.message)
                    if (commonX.currentActivity == thisActivity) {
                    }
                }
                // All three indicators are stopped: a broadcast, the activity's SwipeRefreshLayout
                // with id recyler_task_day, and the progress dialog. The safe cast yields null and
                // skips the assignment when that view is absent or of another type.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                ProgressView.dismissProgress()
            }, {
                // The error path stops the same indicators first, whatever the cause.
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                ProgressView.dismissProgress()
                val is_normal_throwable = it.message != "当前界面已改变"
                when {
                // Any message containing "Unable to resolve host" gets a toast and returns early,
                // so the log at the end is skipped for it.
                it.message?.contains("Unable to resolve host") == true -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                    return@subscribe
                }
                else -> when (it.message) {
                    "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                    else -> when (it.message) {
                        "当前界面已改变" -> {
                        }
                        else -> {
                            // Any message other than the changed-screen one gets the generic
                            // network toast and an extra log line.
                            thisActivity.toast("网络不顺畅，请稍后重试")
                            Log.e("网络故障", it.message.toString())
                        }
                    }
                }
            }
                // Reached by every error except the host-resolution case handled at the top.
                NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
            })
            .addInList(thisActivity.subscriptionList)
    }
    /**
     * With next at 0 no request is sent, and an empty list is handed to the adapter instead.
     */
    var loadMore: () -> Unit = {
        if (next == 0L) recommendTabRecyclerAdapter.addAll(emptyList())
        else {
            set_loading(false)
            // Asks for the stored cursor: if refresh stored next = 2, this requests 2, and the
            // response's next then replaces it for the following call.
            val observable = api.getRecommendProductList(next, is_sns())
            val thisActivity = activity!! as MagicBaseActivity
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") }
                .subscribe({
                    if (it.is_guest()) {
                        if (it.message == "此账号已在其他设备登录") {
                            thisActivity.toast(it.message)
                        }
                        commonX.loginForwardActivity = thisActivity
                        thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (thisActivity !is HomeActivity)
                            thisActivity.finish()
                        MagicBus.post(ActionStopRefresh())
                        ProgressView.dismissProgress()
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) NLog.e("okhttp:data is null")
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                        if (commonX.currentActivity == thisActivity && it.data != null) {
                            val responseObj = it.data!! as RecommendProductListData
                            next = responseObj.next.toLong()
                            // Appends without clearing, unlike refresh.
                            recommendTabRecyclerAdapter.addAll(responseObj.items)
                        }
                    } else {
                        thisActivity.toast(it.message)
                        // The more footer is paused on a failed status, so it does not keep
                        // triggering loadMore.
                        recommendTabRecyclerAdapter.pauseMore()
                        if (commonX.currentActivity == thisActivity) {
                        }
                    }
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                }, {
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    // Paused on errors too, including the changed-screen case.
                    recommendTabRecyclerAdapter.pauseMore()
                    val is_normal_throwable = it.message != "当前界面已改变"
                    when {
                        it.message?.contains("Unable to resolve host") == true -> {
                            thisActivity.toast("网络不顺畅，请稍后重试")
                            return@subscribe
                        }
                        else -> when (it.message) {
                            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                                thisActivity.toast("网络不顺畅，请稍后重试")
                            }
                            else -> when (it.message) {
                                "当前界面已改变" -> {
                                }
                                else -> {
                                    thisActivity.toast("网络不顺畅，请稍后重试")
                                    Log.e("网络故障", it.message.toString())
                                }
                            }
                        }
                    }
                    NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
                })
                .addInList(thisActivity.subscriptionList)
        }
    }

    /**
     * Built on first access, which is normally the assignment in initView; it uses context, so it
     * must not be touched before the fragment is attached. The friend-tab adapter gets the
     * fragment itself and no item click listener here.
     */
    private val recommendTabRecyclerAdapter: RecyclerArrayAdapter<CommonProductData> by lazy {
        if(tabName=="朋友圈")RecommendTabFriendRecyclerAdapter(context,this).apply {
            setNoMore(R.layout.no_more)
            // Every time the more footer is shown, the next page is requested.
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    loadMore.invoke()
                }

                override fun onMoreClick() {
                }
            })
            }
        else
        RecommendTabRecyclerAdapter(context).apply {
            setOnItemClickListener { i ->
                ViewX.onSingleClick {
                    // The tapped item goes into state.commonProductData before either screen
                    // starts; only the live-item screen also gets product_id as an extra.
                    state.commonProductData = this.getItem(i)
                    // Non-live items open CommodityActivity, and live items open
                    // RecommendProductDetailActivity.
                    if (!this.getItem(i).is_live()) {
                        requireActivity().startActivity<CommodityActivity>()
                    } else {
                        requireActivity().startActivity<RecommendProductDetailActivity>("product_id" to this.getAllData()[i].product_id)
                    }
                }
            }
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    loadMore.invoke()
                }

                override fun onMoreClick() {
                }
            })
        }
    }

    /**
     * Runs on the main thread and performs a full page-1 refresh, the same as a swipe.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveActionRefresh(action: ActionRefreshRecommand) {
        refresh.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment recreated by the system has no constructor argument; the tab name comes back
        // from the saved state.
        savedInstanceState?.getString(KEY_TAB_NAME)?.let { tabName = it }
    }

    /**
     * Pairs with onCreate, which reads the same key back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TAB_NAME, tabName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registration here is paired with unregistering in onDestroy. A view created again for
        // the same instance finds it still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.recommend_tab_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment and is looked up once the host activity
        // exists.
        viewModel = ViewModelProviders.of(this).get(RecommendTabViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the isRegistered check in onCreateView, so the fragment is registered at most
        // once per instance.
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        super.initView()
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // A swipe runs the same refresh lambda.
        refresh_layout.setOnRefreshListener {
            refresh.invoke()
        }
        recycler_view.layoutManager = LinearLayoutManager(activity)
        // Reading the property here creates the lazy adapter.
        recycler_view.adapter = recommendTabRecyclerAdapter

    }

    override fun initEvent() {
        super.initEvent()
        // The return-to-top button shows once the list has scrolled more than one screen height;
        // with screenHeight 1920, an offset of 2000 shows it and 1800 hides it.
        recycler_view.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                click_return_top.visibility =
                        if (recycler_view.recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        // Ignore clicks that come within 500 ms of the previous one
        click_return_top.onClick {
            // The last-click time lives on ViewX rather than on this view, so the comparison is
            // against whatever last wrote ViewX.touchTime.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_return_top.id
                ViewX.touchTime = System.currentTimeMillis()
                recycler_view.recyclerView.scrollToPosition(0)
            }
        }
    }
    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and onCreate.
         */
        private const val KEY_TAB_NAME = "tabName"

        /**
         * The name is trimmed, so " 朋友圈 " still matches the comparisons in is_sns and in the
         * adapter choice.
         */
        fun newInstance(tabName: String) =
            RecommendTabFragment(tabName.trim())
    }

    /**
     * Gives 1 for the "朋友圈" tab and 0 for any other tab, and both refresh and loadMore pass this
     * value as the second argument of their request.
     */
    fun is_sns()=if(tabName=="朋友圈")1 else 0
}
