/*
 * Shows one ranked product list in a pull-to-refresh RecyclerView, loaded for the fragment's
 * position through api.getRank. The refresh lambda runs the request on the io scheduler and
 * handles the result on the main thread. It drops the result if the foreground activity changed in
 * the meantime, and it registers the subscription in that activity's subscriptionList. A guest
 * response sends the user to the re-login screen, a successful one replaces the items in both the
 * adapter and goodList, and a failure shows a toast. initView wires pull-to-refresh, initEvent
 * adds a back-to-top button, and position survives recreation through the saved-state bundle.
 */
package com.bridenex.agentx.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.bridenex.agentx.ui.adapter.FastPurchaseRecyclerAdapter
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * position picks which rank list api.getRank returns; onCreate may replace it with the saved
 * value.
 */
class PurchaseFragment(var position: Int = 0) : BaseFragment() {
    private var viewModel: FastPurchaseViewModel? = null

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and onCreate so both read and write the same
         * entry.
         */
        private const val KEY_POSITION = "rank_position"

        fun newInstance(position: Int): PurchaseFragment {
            return PurchaseFragment(position)
        }
    }

    /**
     * Uses requireView, so it must only run while the fragment's view exists; each call starts a
     * separate subscription.
     */
    val refresh: () -> Unit = {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        set_loading(false)
        val page_hot = api.getRank(position)
        val currentActivity = requireActivity() as MagicBaseActivity
        val subscription =
            page_hot
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // doOnNext runs on the main thread after observeOn. Throwing here sends
                    // control to the error callback, whose when block matches this same message
                    // and shows nothing.
                    val currentActivity1 = commonX.currentActivity
                    if (currentActivity1 != currentActivity) {
                        throw Throwable("当前界面已改变")
                    }
                }.subscribe(
                    {
                        it.let {
                            // For a guest response, the toast appears only for one specific
                            // message, but the re-login launch always happens. HomeActivity stays
                            // open while any other activity is finished, and the return skips the
                            // refresh-stop steps at the end of this callback.
                            if (it.is_guest) {
                                if (it.message == "此账号已在其他设备登录") {
                                    //注销登录，关闭当前页面，跳转到登录页面
                                    Toast.makeText(currentActivity, null, Toast.LENGTH_SHORT).apply {
                                        setText(it.message)
                                        show()
                                    }
                                }
                                commonX.loginForwardActivity = currentActivity
                                currentActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (currentActivity !is HomeActivity) {
                                    currentActivity.finish()
                                }
                                return@subscribe
                            } else if (it.status) {
                                if (it.data == null) NLog.e("okhttp:data is null")
                                NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                                //判断当前 页面不能是 关闭了  请求回调 当前界面不一致
                                var new_current_activity = commonX.currentActivity
                                // The activity is checked again and null data is skipped, so the
                                // list keeps its old items unless fresh data arrives for the same
                                // screen.
                                if (new_current_activity == currentActivity && it.data != null) {
                                    // The adapter is cleared before addAll, so a refresh replaces
                                    // the list instead of appending to it.
                                    fastPurchaseRecyclerAdapter.clear()
                                    fastPurchaseRecyclerAdapter.addAll(it.data!!.items)
                                    // goodList is kept in step with the adapter and holds the same
                                    // items after each successful load.
                                    goodList.clear()
                                    goodList.addAll(it.data!!.items)
                                }
                            } else {
                                Toast.makeText(currentActivity, null, Toast.LENGTH_SHORT).apply {
                                    setText(it.message)
                                    show()
                                }
                                //判断当前 页面不能是 关闭了  请求回调 当前界面不一致
                                var new_current_activity = commonX.currentActivity
                                if (new_current_activity == currentActivity) {
                                }
                            }
                        }
                        // 停止刷新
                        MagicBus.post(ActionStopRefresh())
                        currentActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day)
                            ?.let { if (it is SwipeRefreshLayout) it.isRefreshing = false }
                        ProgressView.dismissProgress()

                    },
                    // 异常捕获
                    {
                        //告诉刷新item刷新结束，让他停止刷新状态，可以再次下拉刷新
                        MagicBus.post(ActionHttpError())
                        currentActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day)
                            ?.let { if (it is SwipeRefreshLayout) it.isRefreshing = false }
                        ProgressView.dismissProgress()
                        val is_need_toast = it.message != "当前界面已改变"

                        // A substring match catches any host-resolution failure before the
                        // exact-message when below. It returns early, so this case is not logged
                        // at the end.
                        if (it.message?.contains("Unable to resolve host") == true) {
                            Toast.makeText(currentActivity, null, Toast.LENGTH_SHORT).apply {
                                setText("网络不顺畅，请稍后重试")
                                show()
                            }
                            return@subscribe
                        } else {
                            // Exact-message branches: the changed-screen message shows no toast,
                            // and every other message shows a toast and is also logged.
                            when (it.message) {
                                "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> {
                                    Toast.makeText(currentActivity, null, Toast.LENGTH_SHORT).apply {
                                        setText("网络不顺畅，请稍后重试")
                                        show()
                                    }
                                }
                                "当前界面已改变" -> {

                                }
                                else -> {
                                    Toast.makeText(currentActivity, null, Toast.LENGTH_SHORT).apply {
                                        setText("网络不顺畅，请稍后重试")
                                        show()
                                    }
                                    Log.e("网络故障", it.message.toString())
                                }
                            }
                        }
                        // Logs the message and cause for every error that did not return early.
                        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                    })
        addInList(subscription, currentActivity.subscriptionList)
    }

    val goodList = mutableListOf<CommonProductData>()

    /**
     * Built on first access, which needs an attached activity; initView triggers this by setting
     * it as the RecyclerView adapter.
     */
    val fastPurchaseRecyclerAdapter: FastPurchaseRecyclerAdapter by lazy {
        FastPurchaseRecyclerAdapter(requireActivity()).apply {
            setOnItemClickListener {
                // The clicked product is stored in shared state before launching. Live items open
                // RecommendProductDetailActivity with product_id, and other items open
                // CommodityActivity with from.
                state.commonProductData = getItem(it) as CommonProductData
                if (!getItem(it).is_live) {
                    requireActivity().startActivity<CommodityActivity>(
                        "from" to getItem(it).from
                    )
                } else {
                    requireActivity().startActivity<RecommendProductDetailActivity>(
                        "product_id" to allData.get(it).product_id
                    )

                }
            }
            // Sets the layout the adapter uses for its no-more footer.
            setNoMore(R.layout.no_more)
        }
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(
                Color.RED,
                Color.YELLOW,
                Color.BLUE,
                Color.GREEN
            )
            // A pull gesture calls refresh, which first sets isRefreshing to true itself.
            setOnRefreshListener {
                refresh()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = fastPurchaseRecyclerAdapter
    }

    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // On every scroll, the back-to-top button appears only once the scroll offset
                    // exceeds one screen height. For example, with a 1920 px screen, an offset of
                    // 2000 shows it and 1500 hides it.
                    requireView().findViewById<ImageView>(R.id.click_return_top).apply {
                        visibility =
                                if (requireView().findViewById<RecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
                    }
                }
            })
        }
        requireView().findViewById<ImageView>(R.id.click_return_top).apply {
            // 500ms 内的重复点击不响应
            onClick {
                // Debounce state lives in ViewX. For example, with the last touch at 1000 ms, a
                // click at 1300 is ignored and one at 1500 scrolls to the top and sets touchTime
                // to 1500.
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = this@apply.id
                    ViewX.touchTime = System.currentTimeMillis()
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
                        scrollToPosition(0)
                    }
                }
            }
        }
    }

    var is_first_show = true
    /**
     * Only the first call loads data; later calls do nothing, so repeated showings of the fragment
     * do not re-request the list.
     */
    fun lazyRefresh() {
        if (is_first_show) {
            refresh()
            is_first_show = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved value wins over the constructor argument; the current position is only the
        // fallback when the key is missing.
        savedInstanceState?.let { position = it.getInt(KEY_POSITION, position) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_POSITION, position)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_purchase, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment rather than to the
        // activity.
        viewModel = ViewModelProviders.of(this)[FastPurchaseViewModel::class.java]
    }
}
