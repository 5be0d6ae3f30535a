/*
 * Shows a ranked product list in a swipe-to-refresh RecyclerView, loaded by calling api.getRank
 * with 3. initView connects the refresh lambda to the SwipeRefreshLayout and attaches the lazily
 * built adapter. Each refresh subscribes on an IO thread and observes on the main thread. On
 * success it passes the payload to medium, which replaces both the adapter contents and goodList,
 * while guest responses send the user to a re-login screen. initEvent adds a return-to-top button
 * that appears once the list has scrolled past one screen height.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.adapter.FastPurchaseRecyclerAdapter

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.ui.activity.RecommendProductDetailActivity

class RankingActivity(
        override var content_layout_id: Int = R.layout.activity_ranking
) : BaseActivity() {

    /**
     * Copy of the adapter's items; medium replaces it in full on each successful load.
     */
    val goodList: MutableList<CommonProductData> = mutableListOf()

    //采购列表
    val fastPurchaseRecyclerAdapter: FastPurchaseRecyclerAdapter by lazy {
        val fastPurchaseRecyclerAdapter = FastPurchaseRecyclerAdapter(this)
        // Each tap stores the tapped item in shared state before navigating: items that are not
        // live open CommodityActivity with their from value, and live ones open the detail screen
        // by product_id.
        fastPurchaseRecyclerAdapter.setOnItemClickListener { position ->
            state.commonProductData = fastPurchaseRecyclerAdapter.getItem(position)
            if (!fastPurchaseRecyclerAdapter.getItem(position).is_live) {
                startActivity<CommodityActivity>("from" to fastPurchaseRecyclerAdapter.getItem(position).from)
            } else {
                startActivity<RecommendProductDetailActivity>("product_id" to fastPurchaseRecyclerAdapter.allData[position].product_id)
            }

        }
        fastPurchaseRecyclerAdapter.setNoMore(R.layout.no_more)
        fastPurchaseRecyclerAdapter
    }


    /**
     * Held as a lambda so it can be passed directly as the OnRefreshListener; it shows the
     * spinner, then adds the request's subscription to subscriptionList.
     */
    val refresh: () -> Unit = {
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        set_loading(false)
        api.getRank(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // If the user has left this screen before the response arrives, the throw
                    // sends the stream to the error handler, whose "当前界面已改变" branch shows no
                    // toast.
                    if (commonX.currentActivity != this@RankingActivity) {
                        throw Throwable("当前界面已改变")
                    }
                }

                .subscribe(
                        { x ->
                            if (x.is_guest()) {//用户是游客

                                // Of the guest messages, only this one is shown to the user.
                                if (x.message == "此账号已在其他设备登录") {
                                    toast(x.message)
                                }
                                val activity = this
                                // Records this screen as the one to return to after logging in
                                // again.
                                commonX.loginForwardActivity = activity
                                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

                                activity.apply {
                                    // Finishes this screen unless it is a HomeActivity.
                                    if ((activity as BaseActivity) !is HomeActivity) {
                                        finish()
                                    }
                                }
                                // On this path the spinner and progress view are left as they are,
                                // because the clearing code below is skipped.
                                return@subscribe

                            }
                            // A false status means the server refused the request; its message is
                            // shown and the list keeps its old contents.
                            if (!x.status) {
                                toast(x.message)
                                if (commonX.currentActivity == this) {
                                }

                            } else {
                                if (x.data == null) NLog.e("okhttp:data is null")
                                NLog.e("okhttp_sucess", "已成功解析data——" + x.data)
                                // Data is applied only while this screen is still current; a null
                                // payload is only logged.
                                if (commonX.currentActivity == this && x.data != null) {
                                    medium(x.data!!)
                                }

                            }
                            // Runs for both status outcomes, telling listeners that the refresh
                            // ended before the indicators are hidden.
                            MagicBus.post(ActionStopRefresh())
                            // With the as? cast, a view that is not a SwipeRefreshLayout leaves
                            // nothing to stop rather than throwing.
                            val refreshLayout = findViewById<View>(R.id.refresh_layout)
                            (refreshLayout as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                        },
                        {
                            // Every error clears the indicators first, then picks a toast based on
                            // the message.
                            MagicBus.post(ActionHttpError())
                            val refreshLayout = findViewById<View>(R.id.refresh_layout)
                            (refreshLayout as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                            // Any host-resolution failure gets the network toast and returns
                            // before the logging below.
                            if (it.message?.contains("Unable to resolve host") == true) {
                                toast("网络不顺畅，请稍后重试")
                                return@subscribe
                            }
                            // For the remaining errors, the screen-changed marker thrown at 68
                            // stays silent, and the others show a toast and are logged.
                            when (it.message) {
                                "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                                    toast("网络不顺畅，请稍后重试")
                                }

                                "当前界面已改变" -> {
                                }

                                else -> {
                                    toast("网络不顺畅，请稍后重试")
                                    Log.e("网络故障", it.message ?: "")
                                }
                            }
                            // Reached for every error except host-resolution failures.
                            NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
                        }
                )
                .addInList(subscriptionList)
    }

    /**
     * Clearing before adding makes the list show exactly x.items, so items from earlier loads do
     * not pile up.
     */
    private fun medium(x: ProductData) {
        fastPurchaseRecyclerAdapter.clear()
        fastPurchaseRecyclerAdapter.addAll(x.items)
        goodList.clear()
        goodList.addAll(x.items)
    }

    override fun initView() {
        super.initView()
        val mRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        //设置显示的颜色
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // A pull gesture runs the refresh lambda.
        mRefreshLayout.setOnRefreshListener(refresh)
        //设置采购列表
        findViewById<RecyclerView>(R.id.recycler_view).adapter = fastPurchaseRecyclerAdapter
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Visibility is recomputed on every scroll. Example: with screenHeight 1920, an offset
            // of 2500 shows the button and an offset of 1000 hides it.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                this@RankingActivity.findViewById<ImageView>(R.id.click_return_top).visibility = if (findViewById<RecyclerView>(R.id.recycler_view)
                        .computeVerticalScrollOffset() > commonX.screenHeight
                        ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })
        val returnTop = findViewById<ImageView>(R.id.click_return_top)
        // clicks within 500 ms of the last one are ignored
        returnTop.onClick {
            // Example: if touchTime is 10000, a click at 10300 is ignored, while a click at 10500
            // scrolls and becomes the new touchTime.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = returnTop.id
                ViewX.touchTime = System.currentTimeMillis()
                // Jumps straight to the first item without animating; the offset drops, so the
                // scroll listener can hide the button.
                findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            }
        }
    }
}
