/*
 * Shows a paged product list in a pull-to-refresh RecyclerView, fed by api.getPddItemsHome2 and a
 * `next` cursor. `refresh` clears the cursor and replaces the list, and `loadMore` appends the
 * following page when the adapter's load-more footer shows or is clicked. Row actions go through
 * the shared `state.commonProductData`: a tap opens a detail screen, one button checks binding
 * through api.checkPddBa before sharing, and the other fetches a promotion link through selfBuy.
 * Each request runs on the io scheduler and is handled on the main thread. If the current activity
 * changed in the meantime, the result is dropped by throwing a sentinel Throwable, and guest
 * responses send the user to the re-login screen.
 */
package com.priremex.app.ui.pdd.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.priremex.app.ui.pdd.activity.PddCommodityActivity
import com.priremex.app.ui.widget.PddAuthDialog
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Fragment made through newInstance; initView and every request lambda look views up through
 * requireView, so they may only run once onCreateView has returned a view.
 */
class PddHomeTabOneFragment  : BaseFragment() {
    /**
     * Cursor taken from the last loaded page. An empty value is sent by refresh to request the
     * first page, and the footer callbacks treat it as the end of the data and do not call
     * loadMore.
     */
    var next: String = ""
    /**
     * Built on first access, which happens in initView when it is attached to the RecyclerView.
     * The constant 11 is also the searchType passed to ShareActivity, and the two lambdas receive
     * an adapter position.
     */
    private val superSearchRecyclerAdapter: ClassfiedNewRecyclerAdapter by lazy {

        var superSearchRecyclerAdapter = ClassfiedNewRecyclerAdapter(
            activity as Context,
            11,
            {
                // The position is used directly on goodList, which works only because refresh and
                // loadMore keep goodList and the adapter in the same order.
                state.commonProductData = goodList[it]
                // An empty token goes straight to the re-login screen with no network call.
                if (NetSource.token.isEmpty()) {
                    AnkoInternals.internalStartActivity(requireActivity(),YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                } else {
                    val checkPddBa = api.checkPddBa()
                    val activity = this.requireActivity() as BaseActivity
                    // The progress dialog opened here is closed in both the success and error
                    // handlers below.
                    activity.showProgressDialog()
                    checkPddBa.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // Throwing here routes the result to the error handler, which
                            // recognizes this exact message and shows no toast for it.
                            if (commonX.currentActivity != activity) {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe(
                            {
                                // For a guest, the activity is remembered in loginForwardActivity,
                                // the re-login screen opens, and the hosting activity is finished
                                // unless it is HomeActivity.
                                if (it.is_guest()) {
                                    ToastUtil.toast(it.message, activity)
                                    commonX.loginForwardActivity = activity
                                    AnkoInternals.internalStartActivity(activity,
                                        YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                                    if (activity !is HomeActivity)
                                        activity.finish()
                                } else if (it.status) {
                                    if (it.data == null) {
                                        NLog.e("okhttp:data is null")
                                    }
                                    // The result is applied only if the same activity is still in
                                    // front and data arrived; a null data field is only logged.
                                    if (commonX.currentActivity == activity && it.data != null) {
                                        activity.hideErrorPage()
                                        val data: SuperSearchData = it.data!!
                                        // A bind value of 2 shows the authorization dialog, whose
                                        // listener opens data.schema_url in the shopping app if
                                        // that package is installed and otherwise toasts. Any
                                        // other value opens ShareActivity with the current
                                        // search_id, the product stored above, and searchType 11.
                                        if(data.isBind()==2){
                                            PddAuthDialog().setListener {
                                                if (this.isPkgInstalled(
                                                        this.requireActivity(),
                                                        "com.xunmeng.pinduoduo"
                                                    )
                                                ) {
                                                    this.gotoShop(data.schema_url)
                                                } else {
                                                    com.example.lib_base.util.ToastUtil.toast("您还没有安装拼多多", this.requireActivity())
                                                }
                                            }
                                                .show(fragmentManager!!, "")
                                        }else{
                                            AnkoInternals.internalStartActivity(requireActivity(),ShareActivity::class.java,
                                                arrayOf("search_id" to search_id
                                                    , "goods_id" to state.commonProductData.id
                                                    , "searchType" to 11)
                                            )
                                        }
                                    }
                                } else {
                                    ToastUtil.toast(it.message, activity)
                                    if (commonX.currentActivity == activity) {
                                    }
                                }
                                // This runs after every success branch: the refresh spinner is
                                // stopped both through the bus and directly on the activity's
                                // refresh_layout, if the activity has one of that type.
                                MagicBus.post(ActionStopRefresh())
                                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing =
                                    false
                                activity.dismissProgressDialog()
                            },
                            {
                                MagicBus.post(ActionHttpError())
                                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing =
                                    false
                                activity.dismissProgressDialog()
                                // The sentinel from doOnNext is silent; any other error is
                                // toasted.
                                if (it.message != "当前界面已改变") {
                                    // An exception without a message falls back to the net_error
                                    // string.
                                    val message: String = it.message ?: activity.getString(R.string.net_error)
                                    ToastUtil.toast(message, activity)
                                }
                            }
                        )
                        .addInList(activity.subscriptionList)
                }
            },
            {
                // The second row callback stores the tapped product and starts the self-purchase
                // flow with its id.
                state.commonProductData = goodList[it]
                selfBuy(goodList[it].id)
            }
        )
        superSearchRecyclerAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Rows flagged showKeyWords ignore taps and leave the stored product unchanged.
                if (superSearchRecyclerAdapter.getItem(position).showKeyWords)
                    return
                state.commonProductData = superSearchRecyclerAdapter.getItem(position)
                // The detail screen gets the goods id and the search_id of the most recently
                // loaded page.
                AnkoInternals.internalStartActivity(requireActivity(),PddCommodityActivity::class.java,
                    arrayOf("goods_id" to superSearchRecyclerAdapter.getItem(position).id, "search_id" to search_id)
                )
            }
        })
        superSearchRecyclerAdapter.setNoMore(R.layout.no_more)
        // Both footer callbacks share one rule. With a cursor, the next page is requested; without
        // one, no request goes out and an empty batch is handed to the adapter, leaving the
        // no_more layout set above as the footer to show.
        superSearchRecyclerAdapter.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                if (next.isNotEmpty() ){
                    loadMore()
                }else {
                    superSearchRecyclerAdapter.addAll(listOf())
                }
            }

            override fun onMoreClick() {
                if (next.isNotEmpty()) {
                    loadMore()
                } else {
                    superSearchRecyclerAdapter.addAll(listOf())
                }
            }
        })
        superSearchRecyclerAdapter
    }

    //标记当前页面第一次显示
    var is_first_show=true

    /**
     * Mirrors the adapter's items position by position. It is cleared and refilled in refresh and
     * appended in loadMore, so the row callbacks can index it.
     */
    val goodList: MutableList<CommonProductData> = mutableListOf()

    /**
     * Set from every loaded page and passed on to the detail, share and promotion requests.
     */
    var search_id: String = ""


    /**
     * Reloads from the first page: shows the spinner, calls set_loading(false), resets the cursor
     * to empty, and sends it as the request's argument.
     */
    val refresh: () -> Unit = {
        var refresh_layout = requireView()!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refresh_layout.isRefreshing = true
        set_loading(false)

        next = ""
        val getPddItemsHome2 = api.getPddItemsHome2(next)
        val activity = (requireActivity()) as MagicBaseActivity
        getPddItemsHome2.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != activity)
                    throw Throwable("当前界面已改变")
            }
            .subscribe(
                {
                    if (it.is_guest()) {
                        ToastUtil.toast(it.message, activity)
                        commonX.loginForwardActivity = activity
                        AnkoInternals.internalStartActivity(activity,YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                        if (activity !is HomeActivity)
                            activity.finish()
                    } else if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == activity && it.data != null) {
                            activity.hideErrorPage()
                            val data: ProductData = it.data!!
                            // The adapter and goodList are both cleared and then filled from the
                            // same data.items. For example, a first page of 20 items leaves 20 in
                            // each, and position 5 maps to goodList[5].
                            superSearchRecyclerAdapter.clear()
                            superSearchRecyclerAdapter.addAll(data.items)
                            // The cursor and search id from this page are what loadMore and the
                            // row actions use next.
                            next = data.next
                            search_id = data.search_id
                            goodList.clear()
                            goodList.addAll(data.items)

                        }
                    } else {
                        // When status is false, only the message is shown; the list and cursor
                        // stay as they were.
                        ToastUtil.toast(it.message, activity)
                        if (commonX.currentActivity == activity) {
                        }
                    }
                    // Called in every success branch, so the spinner started above stops even when
                    // nothing was applied.
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                },
                {
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    if (it.message != "当前界面已改变") {
                        val message: String = it.message ?: activity.getString(R.string.net_error)
                        Log.e("11111111",message)
                        ToastUtil.toast(message, activity)
                    }
                }
            )
            .addInList(activity.subscriptionList)
    }

    /**
     * Requests the page named by the current cursor and appends it. The footer calls it only when
     * `next` is not empty.
     */
    val loadMore: () -> Unit = {
        set_loading(false)
        val getPddItemsHome2 = api.getPddItemsHome2(next)
        val activity = (requireActivity()) as MagicBaseActivity
        getPddItemsHome2.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != activity)
                    throw Throwable("当前界面已改变")
            }
            .subscribe(
                {
                    if (it.is_guest()) {
                        ToastUtil.toast(it.message, activity)
                        commonX.loginForwardActivity = activity

                        AnkoInternals.internalStartActivity(activity,YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                        if (activity !is HomeActivity)
                            activity.finish()
                    }
                    else if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == activity && it.data != null) {
                            activity.hideErrorPage()
                            val data: ProductData = it.data!!
                            // The cursor moves forward to this page's value, so the next footer
                            // trigger asks for the page after it.
                            next = data.next
                            search_id = data.search_id
                            // Appending to both lists in the same order keeps indexes aligned.
                            // After a 20-item page and another 20, adapter position 25 is
                            // goodList[25].
                            superSearchRecyclerAdapter.addAll(data.items)
                            goodList.addAll(data.items)
                        }
                    } else {
                        // On a failed status, the adapter's load-more footer is paused instead of
                        // requesting again; the error handler below does the same.
                        superSearchRecyclerAdapter.pauseMore()
                        ToastUtil.toast(it.message, activity)
                        if (commonX.currentActivity == activity) {
                        }
                    }
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                },
                {
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    superSearchRecyclerAdapter.pauseMore()

                    if (it.message != "当前界面已改变") {
                        val message: String = it.message ?: activity.getString(R.string.net_error)
                        Log.e("11111111",message)
                        ToastUtil.toast(message, activity)

                    }
                }
            )
            .addInList(activity.subscriptionList)
    }



    /**
     * Fetches a promotion for the goods id with the current search_id, then opens its schema_url
     * in the shopping app. A login token is required first.
     */
    internal fun selfBuy(goods_id: String) {
        if (NetSource.token.isEmpty()) {
            // This re-login launch passes no extras, unlike the guest branches, which pass
            // action=logout.
            AnkoInternals.internalStartActivity(requireActivity(),YuFaDanReLoginActivity::class.java, arrayOf())
        } else {
            val pddPromotion = api.getPddPromotion(goods_id, search_id)
            val activity = (requireActivity()) as MagicBaseActivity
            // The progress dialog is dismissed in both handlers below, after the refresh spinner
            // is stopped.
            activity.showProgressDialog()
            pddPromotion.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (commonX.currentActivity != activity)
                        throw Throwable("当前界面已改变")
                }
                .subscribe(
                    {
                        if (it.is_guest()) {
                            ToastUtil.toast(it.message, activity)
                            commonX.loginForwardActivity = activity

                            AnkoInternals.internalStartActivity(activity,YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                            if (activity !is HomeActivity)
                                activity.finish()
                        } else if (it.status) {
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            if (commonX.currentActivity == activity && it.data != null) {
                                activity.hideErrorPage()
                                val data: CommandData = it.data!!
                                // The link is opened only if the shopping app's package is
                                // installed; otherwise a toast says it is missing.
                                if (this.isPkgInstalled(this.requireActivity(), "com.xunmeng.pinduoduo")) {
                                    this.gotoShop(data.schema_url)
                                } else {
                                    com.example.lib_base.util.ToastUtil.toast("您还没有安装拼多多", this.requireActivity())
                                }
                            }
                        } else {
                            ToastUtil.toast(it.message, activity)
                            if (commonX.currentActivity == activity) {
                            }
                        }
                        MagicBus.post(ActionStopRefresh())
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        activity.dismissProgressDialog()
                    },
                    {
                        MagicBus.post(ActionHttpError())
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        activity.dismissProgressDialog()
                        if (it.message != "当前界面已改变") {
                            val message: String = it.message ?: activity.getString(R.string.net_error)
                            ToastUtil.toast(message, activity)
                        }
                    }
                )
                .addInList(activity.subscriptionList)
        }
    }

    /**
     * Inflates the layout that supplies refresh_layout, recycler_view and click_return_top, the
     * views that initView and initEvent look up.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pdd_home_tab_one, container, false)
    }

    companion object {
        @JvmStatic
        fun newInstance() = PddHomeTabOneFragment()
    }

    /**
     * Wires the swipe gesture to refresh, gives the list a vertical linear layout, and attaches
     * the adapter, which builds it on first access.
     */
    override fun initView() {
        super.initView()
        val refresh_layout = requireView()!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        refresh_layout.setOnRefreshListener { refresh() }

        val recyclerview = requireView()!!.findViewById<RecyclerView>(R.id.recycler_view)!!
        val linearLayoutManager = LinearLayoutManager(recyclerview.context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerview.layoutManager = linearLayoutManager
        recyclerview.adapter = superSearchRecyclerAdapter


        // The initial load runs only after the adapter is attached, so the first page fills a list
        // that is already on screen.
        refresh.invoke()

    }

    /**
     * Adds the scroll listener that shows or hides the return-to-top button, plus that button's
     * debounced click.
     */
    override fun initEvent() {
        super.initEvent()
        requireView()!!.findViewById<RecyclerView>(R.id.recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button shows once the scroll offset exceeds the screen height. With
                // screenHeight 1920, an offset of 2000 shows it and 1500 hides it.
                requireView()!!.findViewById<ImageView>(R.id.click_return_top).visibility= if(requireView()!!.findViewById<RecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }

        })
        //  return_top
        val click_return_top = requireView()!!.findViewById<ImageView>(R.id.click_return_top)
        click_return_top.onClick {
            // touchTime is shared state in ViewX and is compared against whatever last wrote it. A
            // click at 5000 ms after one recorded at 4500 ms is a 500 ms gap and is ignored.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {//1000毫秒以内的按钮点击都不触发
                NLog.e("singleClick", (System.currentTimeMillis() - ViewX.touchTime))
                ViewX.touchViewId = click_return_top.id    //记录本次点击的View
                ViewX.touchTime = System.currentTimeMillis()//记录本次点击事件
                // Jumps to the first row without animating the scroll.
                requireView()!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        }
    }
}
