/*
 * Shows a paged product ranking for the tab index `position` and lets the user open, share or buy
 * items from it. `refresh` loads the first page and replaces both the adapter contents and
 * `goodList`. `loadMore` appends the next page using the `next` cursor from the last response, so
 * a `refresh` must succeed before `loadMore` fetches anything. Item taps and the adapter's two
 * button callbacks store the chosen product in `state.commonProductData` before opening a screen
 * or calling `selfBuy`, which reads it back. Every request is added to the hosting activity's
 * subscription list and ignores results once another activity has become current.
 */
package com.priremex.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.getApi
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.activity.ShareActivity
import com.priremex.app.ui.adapter.FastPurchaseRecyclerAdapter
import com.priremex.app.ui.widget.TaobaoAuthDialog
import com.priremex.app.base.BaseFragment
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled
import java.net.URLEncoder
import kotlinx.android.synthetic.main.fragment_purchase.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PurchaseFragment constructor() : BaseFragment() {
    companion object {
        /**
         * The index goes into a plain field and is later passed to `getRank` to choose which
         * ranking the server returns.
         */
        fun newInstance(index: Int): PurchaseFragment {
            val purchaseFragment = PurchaseFragment()
            purchaseFragment.position = index
            return purchaseFragment
        }
    }

    var position = 0
    private lateinit var viewModel: FastPurchaseViewModel
    /**
     * Paging cursor: "1" marks the first page. `refresh` resets it, and each successful response
     * overwrites it with `productData.next`. `loadMore` treats "" or "1" as having nothing further
     * to request.
     */
    var next = "1"

    /**
     * Captures the activity when the request starts, so the `doOnNext` check and the success
     * branch compare against the screen that asked, not whichever one is current later.
     */
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        this@PurchaseFragment.set_loading(false)
        next = "1"
        val thisActivity = requireActivity() as MagicBaseActivity
        getApi().getRank(position, next)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // drop results that arrive after the user has left this screen
                    if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
                }
                .subscribe(
                        {
                            // A guest response sends the user to the login screen and records this
                            // activity as where login should return. The activity is finished
                            // unless it is `HomeActivity`, so home stays in the back stack.
                            if (it.is_guest) {
                                ToastUtil.toast(it.message, thisActivity)
                                commonX.loginForwardActivity = thisActivity
                                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (thisActivity !is HomeActivity) thisActivity.finish()
                                return@subscribe
                            }
                            if (it.status) {
                                val data = it.data
                                // Null data is only logged: the list is left as it was, but the
                                // spinner-stopping steps after the `if` still run.
                                if (data == null) NLog.e("okhttp:data is null")
                                if (commonX.currentActivity == thisActivity && data != null) {
                                    thisActivity.hideErrorPage()
                                    val productData = data!!
                                    // Clearing first makes a refresh replace the list rather than
                                    // append to it. `goodList` is cleared and refilled the same
                                    // way so it stays in step with the adapter.
                                    fastPurchaseRecyclerAdapter.clear()
                                    fastPurchaseRecyclerAdapter.addAll(productData.items!!)
                                    // For example, if the server returns "2", the next `loadMore`
                                    // requests cursor "2"; if it returns "", `loadMore` sends no
                                    // further request.
                                    next = productData.next
                                    goodList.clear()
                                    goodList.addAll(productData.items!!)
                                }
                            } else {
                                ToastUtil.toast(it.message, thisActivity)
                            }
                            // Every non-guest outcome, success or failure status, posts
                            // `ActionStopRefresh` and turns off the spinner. The `as?` lookup
                            // keeps this a no-op when the activity has no such view.
                            MagicBus.post(ActionStopRefresh());
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

                        },
                        {
                            // The exception thrown in `doOnNext` when the screen has changed also
                            // arrives here. Its message is compared so that the spinner still
                            // stops but no toast is shown for it. A null message falls back to
                            // `R.string.net_error`.
                            MagicBus.post(ActionHttpError());
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            if (it.message != "当前界面已改变") {
                                val msg = it.message ?: thisActivity.getString(R.string.net_error)
                                Log.e("11111111", msg)
                                //网络异常在界面弹出Toast，但不弹出ErrorPage
                                ToastUtil.toast(msg, thisActivity)
                            }
                        }
                ).addInList(thisActivity.subscriptionList)
    }

    /**
     * Typed `() -> Any` because the `if` expression is the lambda's value. When the cursor is ""
     * or "1", no request is made and an empty list is added to both the adapter and `goodList`.
     */
    val loadMore: () -> Any = {
        if (next == "" || next == "1") {
            fastPurchaseRecyclerAdapter.addAll(listOf())
            goodList.addAll(listOf())
        } else {
            this@PurchaseFragment.set_loading(false)
            val thisActivity = requireActivity() as MagicBaseActivity
            getApi().getRank(position, this@PurchaseFragment.next)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // drop results that arrive after the user has left this screen
                        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
                    }
                    .subscribe(
                            {
                                if (it.is_guest) {
                                    ToastUtil.toast(it.message, thisActivity)
                                    commonX.loginForwardActivity = thisActivity
                                    thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                    if (thisActivity !is HomeActivity) thisActivity.finish()
                                    return@subscribe
                                }
                                if (it.status) {
                                    val data = it.data
                                    if (data == null) NLog.e("okhttp:data is null")
                                    if (commonX.currentActivity == thisActivity && data != null) {
                                        thisActivity.hideErrorPage()
                                        val productData = data!!

                                        // Appends rather than clears, unlike `refresh`.
                                        fastPurchaseRecyclerAdapter.addAll(productData.items!!)

                                        next = productData.next
                                        goodList.addAll(productData.items!!)
                                    }
                                } else {
                                    // `pauseMore` stops the footer from loading again until it is
                                    // tapped; `onMoreClick` then retries with the same `next`.
                                    fastPurchaseRecyclerAdapter.pauseMore()
                                    ToastUtil.toast(it.message, thisActivity)
                                }
                                MagicBus.post(ActionStopRefresh());
                                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

                            }, {
                        MagicBus.post(ActionHttpError());
                        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        // The same pause applies on a network error, including the screen-changed
                        // exception.
                        fastPurchaseRecyclerAdapter.pauseMore()
                        if (it.message != "当前界面已改变") {
                            val msg = it.message ?: thisActivity.getString(R.string.net_error)
                            Log.e("11111111", msg)

                            //网络异常在界面弹出Toast，但不弹出ErrorPage
                            ToastUtil.toast(msg, thisActivity)
                        }
                    }
                    ).addInList(thisActivity.subscriptionList)
        }
    }
    /**
     * Mirrors the adapter's items: replaced on refresh and appended on load-more.
     */
    val goodList: MutableList<CommonProductData> = mutableListOf()
    /**
     * `lazy` defers creation until first use, here `initView`, because the adapter needs
     * `requireActivity()`, which only works once the fragment is attached.
     */
    val fastPurchaseRecyclerAdapter: FastPurchaseRecyclerAdapter by lazy {
        var adapter = FastPurchaseRecyclerAdapter(requireActivity(),
                {
                    // An empty token is treated as not logged in. Otherwise the tapped product is
                    // stored in shared state before `ShareActivity` starts.
                    if (NetSource.token.length == 0) {
                        requireActivity().startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    }
                    else {
                        state.commonProductData = it
                        requireActivity().startActivity<ShareActivity>()
                    }

                },{
            // This callback receives an index into `allData`. It stores that item first because
            // `selfBuy` builds its request from `state.commonProductData`.
            state.commonProductData = fastPurchaseRecyclerAdapter.allData[it] as CommonProductData
            selfBuy()
        })
    // `is_live` picks the screen: items that are not live open `CommodityActivity` with their
    // `from` value, and live items open `RecommendProductDetailActivity` with their `product_id`.
    adapter.setOnItemClickListener (object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                state.commonProductData = adapter.getItem(position) as CommonProductData
                if (!adapter.getItem(position).is_live) {
                    requireActivity().startActivity<CommodityActivity>(
                            "from" to adapter.getItem(position).from
                    )
                } else {
                    requireActivity().startActivity<RecommendProductDetailActivity>(
                            "product_id" to adapter.allData[position].product_id
                    )
                }
            }
        });

        adapter.setNoMore(R.layout.no_more);
        // Both showing and tapping the "more" footer call `loadMore`, so a paused footer retries
        // when tapped.
        adapter.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                loadMore()
            }

            override fun onMoreClick() {
                loadMore()
            }
        })
        adapter
    }

    /**
     * Starts true so the first `lazyRefresh` call loads data. `set_first_show(true)` arms it
     * again.
     */
    private var is_first_show: Boolean = true

    fun is_first_show() = is_first_show

    fun set_first_show(is_first_show: Boolean) {
        this.is_first_show = is_first_show
    }
    /**
     * Refreshes only on the first call after the flag is set, then clears the flag so later calls
     * do nothing.
     */
    fun lazyRefresh():Unit {
        if(is_first_show==true){
            refresh()
            is_first_show = false
        }
    }

    /**
     * Requires `state.commonProductData` to be set beforehand. It is read when the command request
     * is built.
     */
    fun selfBuy() {

        if (NetSource.token.length == 0) {
            requireActivity().startActivity<YuFaDanReLoginActivity>("action" to "logout")
            return
        }
        // Shows the authorization dialog instead of requesting when relation auth is enabled, the
        // profile needs a relation, and the relation id is zero or negative.
        if (state.userProfileData.taoke.relation_auth_enabled == 1L && state.userProfileData.profile.relation_needed == 1L && state.userProfileData.profile.relation_id <= 0) {
            TaobaoAuthDialog.show(requireActivity())
            return
        }
        val command = getApi().getCommand(state.commonProductData)
        val thisActivity = requireActivity() as BaseActivity
        // The progress dialog is dismissed on both the success path and the error path below.
        thisActivity.showProgressDialog()
        command
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // drop results that arrive after the user has left this screen
                    if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
                }
                .subscribe(
                        {
                            if (it.is_guest) {
                                ToastUtil.toast(it.message, thisActivity)
                                commonX.loginForwardActivity = thisActivity
                                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (thisActivity !is HomeActivity) thisActivity.finish()
                                return@subscribe
                            }
                            if (it.status) {
                                val data = it.data
                                if (data == null) NLog.e("okhttp:data is null")
                                if (commonX.currentActivity == thisActivity && data != null) {
                                    thisActivity.hideErrorPage()
                                    val commandData = data!!

                                    // With the Taobao package installed, the returned url is
                                    // URL-encoded into the `tbopen` deep link's `h5Url` parameter.
                                    // Otherwise only a toast is shown.
                                    if (isPkgInstalled(requireActivity(), "com.taobao.taobao")) {
                                        gotoShop(
                                                "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=" + URLEncoder.encode(commandData.url)
                                        )
                                    } else
                                        com.example.lib_base.util.ToastUtil.toast("您还没有安装淘宝", requireActivity())
                                }

                            } else {
                                ToastUtil.toast(it.message, thisActivity)
                            }
                            // Posts `ActionStopRefresh` and stops the refresh spinner like the
                            // list requests do, even though this request never started one.
                            MagicBus.post(ActionStopRefresh());
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            thisActivity.dismissProgressDialog()
                        },
                        {
                            MagicBus.post(ActionHttpError());
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            thisActivity.dismissProgressDialog()
                            if (it.message != "当前界面已改变") {

                                val msg = it.message ?: thisActivity.getString(R.string.net_error)

                                //网络异常在界面弹出Toast，但不弹出ErrorPage
                                ToastUtil.toast(msg, thisActivity)
                            }

                        }
                ).addInList(thisActivity.subscriptionList)
    }
    override fun initView() {
        super.initView()

        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // The `refresh` lambda is passed directly as the swipe listener, so a pull always restarts
        // from page "1".
        refresh_layout.setOnRefreshListener(refresh)
        recycler_view.adapter = fastPurchaseRecyclerAdapter
    }

    override fun initEvent() {
        super.initEvent()
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The return-to-top button shows once the scroll offset passes one screen height:
                // with a screen of 1920 and an offset of 2000, it is visible.
                click_return_top.visibility = if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE

            }
        })
        // The one-second window is measured against `ViewX.touchTime`, a shared field, so a recent
        // tap recorded there by any view also blocks this one.
        click_return_top.onClick {
            // ignore repeated taps within one second
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_return_top.id
                ViewX.touchTime = System.currentTimeMillis()
                recycler_view.scrollToPosition(0)
            }
        }

    }

    // The arguments live in fields, which a fragment the system recreates with its no-argument
    // constructor would lose; they are kept in the saved state and read back.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores `position` only when a Bundle exists. A missing key keeps the current value.
        savedInstanceState?.let { position = it.getInt("position", position) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // `attachToRoot` is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_purchase, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to this fragment, so it lives as long as the fragment rather
        // than the activity.
        viewModel = ViewModelProviders.of(this).get(FastPurchaseViewModel::class.java)
    }
}
