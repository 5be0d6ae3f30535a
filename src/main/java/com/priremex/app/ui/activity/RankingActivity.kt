/*
 * Shows a server-ranked product list with pull-to-refresh, a back-to-top button and tap-to-open
 * details. initView attaches the adapter and starts the first refresh, which fetches ranking data
 * on an IO thread and, on success, replaces both the adapter contents and goodList. Tapping an
 * item passes its id to search, which fetches that product, stores it in shared state and opens
 * one of two detail screens. Both requests turn a result that arrives after another activity
 * became current into an error, and register their subscriptions in the activity's
 * subscriptionList.
 */
package com.priremex.app.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.getApi
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.RankingAdapter
import kotlinx.android.synthetic.main.activity_ranking.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Every constructor parameter has a default, so Kotlin also generates the no-argument constructor
 * Android needs to instantiate the activity.
 */
class RankingActivity(override var content_layout_id: Int = R.layout.activity_ranking
) : BaseActivity() {
    /**
     * Holds the same items as the adapter after each successful refresh; it is cleared and
     * refilled, never appended to.
     */
    val goodList = mutableListOf<CommonProductData>()
    /**
     * Built lazily on first access in initView; the click listener maps the tapped position to its
     * item and passes that item's id to search.
     */
    val fastPurchaseRecyclerAdapter: RankingAdapter by lazy {
        RankingAdapter(this).apply {
            this.setOnItemClickListener {
                search(getItem(it).getId())
            }

            setNoMore(R.layout.no_more)
        }

    }


    override fun initView() {
        super.initView()
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        refresh_layout.setOnRefreshListener {
            refresh()
        }
        // The adapter must be attached before refresh runs, because the success handler fills this
        // same adapter instance.
        recycler_view.adapter = fastPurchaseRecyclerAdapter

        refresh()
    }

    /**
     * Goes through the same request path as pull-to-refresh and the initial load.
     */
    override fun reload() {
        refresh()
    }

    override fun initEvent(){
        super.initEvent()
        recycler_view.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Visible only once the scroll offset exceeds one screen height; with a screen
                // height of 1920 px, an offset of 2000 shows the button and 1500 hides it.
                click_return_top.visibility = if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })

        click_return_top.onClick {
            //防止重复点击:距上次点击不足1秒则忽略
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                // ViewX.touchTime is shared static state, so any code that updated it within the
                // last second also blocks this tap.
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_return_top.id
                ViewX.touchTime = System.currentTimeMillis()
                recycler_view.scrollToPosition(0)
            }
        }
    }

    /**
     * Declared as a lambda property so it can be invoked both directly and from the refresh
     * listener; the spinner is shown first and is_loading is reset before the request starts.
     */
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        is_loading = false
        val activity: MagicBaseActivity = this@RankingActivity
        getApi().getDiscoverRankingData()
                .subscribeOn(Schedulers.io())  //不用改
                .observeOn(AndroidSchedulers.mainThread())//不用改
                .doOnNext {
                    // Throwing sends a late result to the error handler, which skips the toast
                    // only when the message equals this exact string, so the two literals must
                    // stay identical.
                    if (commonX.currentActivity != this@RankingActivity) throw Throwable("当前界面已改变")
                }
                .subscribe({ baseModel ->
                    baseModel.apply {
                        // For a guest response, the code shows the server message, records this
                        // activity as the login forward target and opens re-login with action
                        // logout; the early return skips the spinner reset and bus post further
                        // down.
                        if(is_guest()) {
                            ToastUtil.toast(getMessage(), this@RankingActivity)
                            commonX.loginForwardActivity = this@RankingActivity
                            startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if(activity !is HomeActivity) {
                                this@RankingActivity.finish()
                            }
                            return@subscribe
                        }


                        if (getStatus()) {
                            if (getData() == null) {
                                NLog.e("okhttp:data is null")
                            }
                            //作用域内判断页面是否被改变,勿动!
                            if (commonX.currentActivity == this@RankingActivity && getData() != null) {//又是这里,不要瞎改成"is"了!
                                // Clearing before addAll replaces the list, so repeated refreshes
                                // do not duplicate rows.
                                hideErrorPage()
                                val data = getData()!!
                                this@RankingActivity.fastPurchaseRecyclerAdapter.clear()
                                this@RankingActivity.fastPurchaseRecyclerAdapter.addAll(data.getItems())
                                refresh_layout.isRefreshing = false
                                goodList.clear()
                                goodList.addAll(data.getItems())
                            }
                        } else {
                            // On a failed status the message is always shown, but the spinner is
                            // stopped here only while this activity is still current.
                            ToastUtil.toast(getMessage(), this@RankingActivity)
                            //作用域内判断页面是否被改变,勿动!
                            if (commonX.currentActivity == this@RankingActivity) {
                                refresh_layout.isRefreshing = false
                            }
                        }
                        // Runs on every non-guest success path; the spinner is also stopped
                        // through a nullable lookup that tolerates the view being absent.
                        MagicBus.post(ActionStopRefresh())
                        (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    }
                },{ throwable ->
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    if (throwable.message != "当前界面已改变") {
                        //切记null的判断
                        val msg = throwable.message?:this@RankingActivity.getString(R.string.net_error)
                        Log.e("11111111", msg)
                        ToastUtil.toast(msg, this@RankingActivity)
                    }
                    refresh_layout.isRefreshing = false
                }).addInList(activity.subscriptionList)

    }

    /**
     * The progress dialog shown here is dismissed in both the success and the error handlers.
     */
    fun search(id:String) {
        val observable = MagicSource.getApi().searchWebView(id)
        val activity: BaseActivity = this
        activity.showProgressDialog()

        observable.subscribeOn(Schedulers.io())  //不用改
                .observeOn(AndroidSchedulers.mainThread())//不用改
                .doOnNext {
                    if (commonX.currentActivity != this@RankingActivity) throw Throwable("当前界面已改变")
                }
                .subscribe({ baseModel ->
                    baseModel.apply {
                        //搜索请求不处理游客状态
                        val isSearch = true
                        // isSearch is fixed to true, so this condition is false for every response
                        // and guest results fall through to the status check.
                        if(is_guest() && !isSearch) {
                            ToastUtil.toast(getMessage(), this@RankingActivity)
                            commonX.loginForwardActivity = this@RankingActivity
                            startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if(activity !is HomeActivity) {
                                this@RankingActivity.finish()
                            }
                            return@subscribe
                        }

                        if (getStatus()) {
                            if (getData() == null) {
                                NLog.e("okhttp:data is null")
                            }
                            //作用域内判断页面是否被改变,勿动!
                            if (commonX.currentActivity == this@RankingActivity && getData() != null) {//又是这里,不要瞎改成"is"了!
                                hideErrorPage()
                                val data = getData()
                                // The product is stored in shared state before the detail screen
                                // starts.
                                state.commonProductData = data!!.getItem()
                                // Non-live items open CommodityActivity keyed by from; live items
                                // open RecommendProductDetailActivity keyed by product_id.
                                if(!data.getItem().is_live()) {
                                    startActivity<CommodityActivity>("from" to data.getItem().getFrom())
                                } else {
                                    startActivity<RecommendProductDetailActivity>("product_id" to data.getItem().getProduct_id())
                                }
                            }
                        } else {
                            // The expression groups as (SuperSearchActivity and isSearch) or
                            // no_toast; when no_toast is set it is consumed here, so it silences
                            // only one failure message.
                            if(activity is SuperSearchActivity && state.isSearch() || activity.no_toast) {
                                activity.no_toast = false
                            } else ToastUtil.toast(getMessage(), this@RankingActivity)
                        }
                    }
                    // Dismissal comes after the response is handled, so the dialog stays up while
                    // the next screen is being launched.
                    activity.dismissProgressDialog()
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                },{ throwable ->
                    MagicBus.post(ActionStopRefresh())
                    activity.dismissProgressDialog()
                    // This mirrors the error filtering in refresh, but posts ActionStopRefresh
                    // instead of ActionHttpError.
                    if (throwable.message != "当前界面已改变") {
                        //切记null的判断
                        val msg = throwable.message?:this@RankingActivity.getString(R.string.net_error)
                        ToastUtil.toast(msg, this@RankingActivity)
                    }
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }).addInList(activity.subscriptionList)

    }
}
