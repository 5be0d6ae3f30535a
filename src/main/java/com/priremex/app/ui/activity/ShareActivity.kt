/*
 * Shows a share screen with two tabs and loads product details for it according to the search type
 * passed in the intent. initView builds the pager first and then starts one request chosen by
 * searchType. A successful response is written into the shared state object, and then
 * ActionShareRefresh is posted on EventBus so the pages can redraw from that state. Every request
 * is ignored if another activity has come to the front, and most paths end by posting
 * ActionStopRefresh on MagicBus and clearing any swipe_refresh spinner. state.commandData is
 * cleared both when events are set up and when the screen is destroyed.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.game.rxhttp.ToastUtil as HttpToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionSearchThenSuperSearch
import com.priremex.app.actions.ActionShareRefresh
import com.priremex.app.actions.ActionShareResume
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.actions.ShareImageEvent
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import kotlinx.android.synthetic.main.activity_share.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.onAction
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * content_layout_id defaults to the activity_share layout, which supplies view_pager, tab_layout
 * and, optionally, swipe_refresh.
 */
class ShareActivity(override var content_layout_id: Int = R.layout.activity_share) : BaseActivity() {
    /**
     * Built lazily on its first use in initViewPager. It receives the search type, both ids and
     * two tab titles in this order, so tab 0 uses to_wx_group and tab 1 uses to_wx_friend.
     */
    val viewPagerAdapter by lazy {
        ShareViewPagerAdapter(supportFragmentManager, searchType, goods_id, search_id, mutableListOf(
                getString(R.string.to_wx_group),
                getString(R.string.to_wx_friend)
        ))
    }
    /**
     * Position of the tab to preselect, 0 when the extra is absent. Like the fields below, it
     * reads the intent once, on first access.
     */
    val index by lazy { intent.getIntExtra("index", 0) }
    /**
     * When the extra is missing this falls back to 10, so the getInfoWhenTb branch runs.
     */
    val searchType by lazy { intent.getIntExtra("searchType", 10) }
    /**
     * A missing extra becomes "", and that makes the Pdd, Jd and IKuCun loaders stop with a toast
     * before any request is made.
     */
    val goods_id by lazy { if (intent.getStringExtra("goods_id") == null) "" else intent.getStringExtra("goods_id") }
    /**
     * Also falls back to ""; only getInfoWhenPdd sends it, and it sends it even when empty.
     */
    val search_id by lazy { if (intent.getStringExtra("search_id") == null) "" else intent.getStringExtra("search_id") }

    /**
     * The pager is attached before any request starts, so its pages exist by the time
     * ActionShareRefresh is posted.
     */
    override fun initView() {
        super.initView()
        setStatusBar(true)
        initViewPager()
        // Any value other than 10 to 13 starts no request, and the pager then shows whatever state
        // already holds.
        when (searchType) {
            10 -> getInfoWhenTb()
            11 -> getInfoWhenPdd()
            12 -> getInfoWhenJd()
            13 -> getInfoWhenIKuCun()
            else -> {
            }
        }
    }

    /**
     * Loads detail by goods_id, stores its item as state.commonProductData and then signals a
     * refresh. Jd and Pdd follow the same steps.
     */
    private fun getInfoWhenIKuCun() {
        if (goods_id.isEmpty()) {
            ToastUtil.toast(getString(R.string.product_error), this)
            return
        }
        // The network call runs on the io scheduler, and every callback below runs on the main
        // thread.
        api.getIKuCunDetail(goods_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Throwing here sends the response to the error callback instead of applying it,
                // so a screen that is no longer in front never changes the shared state.
                if (commonX.getCurrentActivity() != this@ShareActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({ t ->
                if (t.is_guest) {
                    // Guest response: shows the server message, saves this activity via
                    // setLoginForwardActivity and opens YuFaDanReLoginActivity with action=logout.
                    HttpToastUtil.toast(t.message, this@ShareActivity)
                    commonX.setLoginForwardActivity(this@ShareActivity)
                    AnkoInternals.internalStartActivity(this@ShareActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                    // Finishes this screen unless it is a HomeActivity.
                    if ((this@ShareActivity as MagicBaseActivity) !is HomeActivity) {
                        finish()
                    }
                    // Returns before the stop-refresh step at the end of the callback, so on this
                    // path neither ActionStopRefresh nor the swipe reset runs.
                    return@subscribe
                } else {
                    // When status is false nothing is stored and nothing is shown, and control
                    // falls through to the stop-refresh step.
                    if (t.status) {
                        //将接口请求回来的数据放在state中
                        if (t.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        val activity = commonX.getCurrentActivity()
                        // Checks again that this screen is still current, in case focus changed
                        // after the doOnNext guard ran.
                        if (activity == this@ShareActivity && t.data != null) {
                            hideErrorPage()
                            val search = t.data!!
                            // Replaces the shared product wholesale, and the pages pick it up only
                            // after the post on the next line.
                            state.commonProductData = search.item
                            EventBus.getDefault().post(ActionShareRefresh())
                        }
                    }
                }
                //请求结束,停止刷新
                MagicBus.post(ActionStopRefresh())
                (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                // Runs for network failures and also for the "screen changed" throwable from
                // doOnNext, so ActionHttpError is posted in both cases.
                MagicBus.post(ActionHttpError())
                //请求结束,停止刷新
                (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                // Compares against the exact message thrown by the guard, so that case is not
                // logged. For other errors a null message is replaced by the net_error string
                // before logging.
                if (it.message != "当前界面已改变") {
                    val errorMsg = if (it.message == null) getString(R.string.net_error) else it.message!!
                    Log.e("11111111", errorMsg)
                }
            }).addInList(subscriptionList)
    }

    /**
     * Same as getInfoWhenIKuCun, but the detail comes from getJdGoodDetailTrans.
     */
    private fun getInfoWhenJd() {
        if (goods_id.isEmpty()) {
            ToastUtil.toast(getString(R.string.product_error), this)
            return
        }
        api.getJdGoodDetailTrans(goods_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.getCurrentActivity() != this@ShareActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({ t ->
                if (t.is_guest) {
                    HttpToastUtil.toast(t.message, this@ShareActivity)
                    commonX.setLoginForwardActivity(this@ShareActivity)
                    AnkoInternals.internalStartActivity(this@ShareActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                    if ((this@ShareActivity as MagicBaseActivity) !is HomeActivity) {
                        finish()
                    }
                    return@subscribe
                } else {
                    if (t.status) {
                        //将接口请求回来的数据放在state中
                        if (t.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        val activity = commonX.getCurrentActivity()
                        if (activity == this@ShareActivity && t.data != null) {
                            hideErrorPage()
                            val search = t.data!!
                            state.commonProductData = search.item
                            EventBus.getDefault().post(ActionShareRefresh())
                        }
                    }
                }
                //请求结束,停止刷新
                MagicBus.post(ActionStopRefresh())
                (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                MagicBus.post(ActionHttpError())
                //请求结束,停止刷新
                (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                if (it.message != "当前界面已改变") {
                    val errorMsg = if (it.message == null) getString(R.string.net_error) else it.message!!
                    Log.e("11111111", errorMsg)
                }
            }).addInList(subscriptionList)
    }

    /**
     * Same as getInfoWhenIKuCun, but getPddDetailTran also receives search_id.
     */
    private fun getInfoWhenPdd() {
        if (goods_id.isEmpty()) {
            ToastUtil.toast(getString(R.string.product_error), this)
            return
        }
        api.getPddDetailTran(goods_id, search_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.getCurrentActivity() != this@ShareActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({ t ->
                if (t.is_guest) {
                    HttpToastUtil.toast(t.message, this@ShareActivity)
                    commonX.setLoginForwardActivity(this@ShareActivity)
                    AnkoInternals.internalStartActivity(this@ShareActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                    if ((this@ShareActivity as MagicBaseActivity) !is HomeActivity) {
                        finish()
                    }
                    return@subscribe
                } else {
                    if (t.status) {
                        //将接口请求回来的数据放在state中
                        if (t.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        val activity = commonX.getCurrentActivity()
                        if (activity == this@ShareActivity && t.data != null) {
                            hideErrorPage()
                            val search = t.data!!
                            state.commonProductData = search.item
                            EventBus.getDefault().post(ActionShareRefresh())
                        }
                    }
                }
                //请求结束,停止刷新
                MagicBus.post(ActionStopRefresh())
                (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                MagicBus.post(ActionHttpError())
                //请求结束,停止刷新
                (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                if (it.message != "当前界面已改变") {
                    val errorMsg = if (it.message == null) getString(R.string.net_error) else it.message!!
                    Log.e("11111111", errorMsg)
                }
            }).addInList(subscriptionList)
    }

    /**
     * Loads push data for the product already in state and then makes sure its slide images are
     * filled, which may need a second request.
     */
    private fun getInfoWhenTb() {
        // The product id comes from state.commonProductData rather than goods_id, so this branch
        // does no empty-id check and depends on the caller having filled state first.
        api.getItemPush(state.commonProductData.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.getCurrentActivity() != this@ShareActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({ t ->
                if (t.is_guest) {
                    HttpToastUtil.toast(t.message, this@ShareActivity)
                    commonX.setLoginForwardActivity(this@ShareActivity)
                    AnkoInternals.internalStartActivity(this@ShareActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                    if ((this@ShareActivity as MagicBaseActivity) !is HomeActivity) {
                        finish()
                    }
                    return@subscribe
                } else {
                    if (t.status) {
                        //将接口请求回来的数据放在state中
                        if (t.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        val activity = commonX.getCurrentActivity()
                        // This branch does not require t.data to be non-null; pushStateData
                        // receives whatever came back, null included.
                        if (activity == this@ShareActivity) {
                            hideErrorPage()
                            val searchState = t.data
                            state.pushStateData = searchState
                            //如果图片大于两张，则直接刷新
                            if (state.commonProductData.images.size > 2) {
                                val product = state.commonProductData
                                product.slide_images.clear()
                                product.slide_images.addAll(product.images)
                                state.commonProductData = product
                                EventBus.getDefault().post(ActionShareRefresh())
                            } else {//否则就请求销量和slide_images
                                // This nested request has its own guard and guest handling. Once
                                // it is launched, the outer callback still reaches its
                                // stop-refresh step right away, before this request finishes, and
                                // this request's callbacks clear the spinner again.
                                api.getMiscItemInfo(state.commonProductData.id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext {
                                        if (commonX.getCurrentActivity() != this@ShareActivity) {
                                            throw Throwable("当前界面已改变")
                                        }
                                    }
                                    .subscribe({ t ->

                                        if (t.is_guest) {
                                            HttpToastUtil.toast(t.message, this@ShareActivity)
                                            commonX.setLoginForwardActivity(this@ShareActivity)
                                            AnkoInternals.internalStartActivity(this@ShareActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                                            if ((this@ShareActivity as MagicBaseActivity) !is HomeActivity) {
                                                finish()
                                            }
                                            return@subscribe
                                        } else {
                                            if (t.status) {
                                                if (t.data == null) {
                                                    NLog.e("okhttp:data is null")
                                                }
                                                val activity = commonX.getCurrentActivity()
                                                if (activity == this@ShareActivity && t.data != null) {
                                                    hideErrorPage()
                                                    val search = t.data!!

                                                    //设置销量
                                                    val product = state.commonProductData
                                                    // The sales count is always taken from the response.
                                                    product.sales_count = search.sales_count
                                                    // Only a non-empty slides list replaces both
                                                    // slide_images and images. An empty list leaves the
                                                    // existing images as they are.
                                                    if (search.slides.isNotEmpty()) {
                                                        product.slide_images.clear()
                                                        product.slide_images.addAll(search.slides)
                                                        product.images.clear()
                                                        product.images.addAll(search.slides)
                                                    }
                                                    state.commonProductData = product
                                                    EventBus.getDefault().post(ActionShareRefresh())
                                                }
                                            } else {
                                                // Unlike the first-level loaders, a false status
                                                // here shows the server message to the user.
                                                HttpToastUtil.toast(t.message, this@ShareActivity)
                                            }
                                        }
                                        //请求结束,停止刷新
                                        MagicBus.post(ActionStopRefresh())
                                        (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                                    }, {
                                        MagicBus.post(ActionHttpError())
                                        //请求结束,停止刷新
                                        (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                                        // Errors from this nested request are also shown as a
                                        // toast, not only logged.
                                        if (it.message != "当前界面已改变") {
                                            val errorMsg = if (it.message == null) getString(R.string.net_error) else it.message!!
                                            Log.e("11111111", errorMsg)
                                            HttpToastUtil.toast(errorMsg, this)
                                        }
                                    })
                                    .addInList(subscriptionList)
                            }
                        }
                    }
                }
                //请求结束,停止刷新
                MagicBus.post(ActionStopRefresh())
                (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                MagicBus.post(ActionHttpError())
                //请求结束,停止刷新
                (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                if (it.message != "当前界面已改变") {
                    val errorMsg = if (it.message == null) getString(R.string.net_error) else it.message!!
                    Log.e("11111111", errorMsg)
                }
            }).addInList(subscriptionList)
    }

    /**
     * Tab titles come from the pager adapter through setupWithViewPager, and each tab's custom
     * view from its getTabView.
     */
    private fun initViewPager() {
        view_pager.adapter = viewPagerAdapter
        tab_layout.setupWithViewPager(view_pager)
        for (i in 0 until tab_layout.tabCount) {
            tab_layout.getTabAt(i)?.customView = viewPagerAdapter.getTabView(i, this)
        }
        // getTabAt returns null for an index outside the tab count, and in that case nothing is
        // selected.
        tab_layout.getTabAt(index)?.select()
    }

    override fun initEvent() {
        super.initEvent()
        // Clears any leftover commandData in the shared state when events are set up. onDestroy
        // clears it again.
        state.commandData = null
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        onAction(ShareImageEvent::class.java) {
        }
        // Any ActionSearchThenSuperSearch posted on MagicBus closes this screen on the main
        // thread. Errors from the stream are only logged.
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                finish()
            }, {
                NLog.e("onAction_", "${it.message}——【原因】——${it.cause}")
            }).addInList(subscriptionList)
    }

    override fun onResume() {
        super.onResume()
        // Tells EventBus listeners, such as the pages, every time the screen becomes visible,
        // including the first time.
        EventBus.getDefault().post(ActionShareResume())
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, so the shared state no longer holds commandData after
        // this screen is gone.
        state.commandData = null
        super.onDestroy()
    }

}
