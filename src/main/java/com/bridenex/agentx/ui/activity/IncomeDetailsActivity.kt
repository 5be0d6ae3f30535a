/*
 * Shows the user's income summary and pages of income detail, loading figures from the API on open
 * and on each pull-to-refresh. The refresh lambda runs the request off the main thread and drops
 * results if another screen has become current. Otherwise it writes the wallet and monthly totals,
 * stores them in state and broadcasts over MagicBus so listeners update. initEvent wires debounced
 * back and withdraw buttons and binds the four-tab pager, while initView sets up the refresh
 * layout and starts the first load.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionRefreshIncomeDetail
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.IncomeViewPagerAdapter

import kotlinx.android.synthetic.main.activity_income_details.*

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
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * The default argument supplies the layout id that BaseActivity inflates.
 */
class IncomeDetailsActivity(override var content_layout_id: Int = R.layout.activity_income_details) : BaseActivity() {
    /**
     * Built on first use in initEvent; its four titles, in this order, become the tab labels.
     */
    private val incomeViewPagerAdapter by lazy {
        IncomeViewPagerAdapter(supportFragmentManager, arrayOf(getString(R.string.td), getString(R.string.yed), getString(R.string.tmon), getString(R.string.lmon)))
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        refresh_layout.apply {
            setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            setOnRefreshListener { refresh() }
        }
        // Loads once on open without waiting for a pull gesture.
        refresh()
    }

    /**
     * 刷新收益详情
     */
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        set_loading(false)
        api.getIncomeDetail()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { if (commonX.currentActivity == this) Unit else throw Throwable("当前界面已改变") }
            .subscribe({
                // When another screen is current, the throw in doOnNext skips this handler and
                // goes to the error handler below. A guest response records this screen in
                // loginForwardActivity, opens re-login with action logout, and returns early, so
                // the stop-refresh event and progress dismissal further down are not reached.
                if (it.is_guest) {
                    if (it.message == "此账号已在其他设备登录") {
                        toast(it.message)
                    }
                    // 跳转登录界面
                    commonX.loginForwardActivity = this
                    startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if ((this as MagicBaseActivity) !is HomeActivity) {
                        finish()
                    }
                    return@subscribe
                } else if (it.status) {
                    // A null data only stops the spinner; the data check below then skips the UI
                    // update.
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                        if (refresh_layout.isRefreshing) refresh_layout.isRefreshing = false
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                    if (commonX.currentActivity == this && it.data != null) {
                        val data = it.data!!
                        state.incomeDetailData = data
                        // Amounts arrive in hundredths: a wallet of 12345 gives 12345/100f =
                        // 123.45, which to2DecimalString formats before the ￥ sign is prefixed.
                        wallet.text = "￥" + ((data.wallet / 100f).toString().to2DecimalString())
                        // The family figure is added before scaling, e.g. 5000 + 2500 = 7500,
                        // shown from 75.0.
                        month.text =
                            "￥" + (((data.month + data.month_family) / 100f).toString().to2DecimalString())
                        last_month.text =
                            "￥" + (((data.last_month + data.last_month_family) / 100f).toString().to2DecimalString())
                        // Posted only after state.incomeDetailData is set, so listeners reading
                        // state see the new data.
                        MagicBus.post(ActionRefreshIncomeDetail())
                        if (refresh_layout.isRefreshing) refresh_layout.isRefreshing = false
                    }
                } else {
                    // A failed status shows the server's message and clears the spinner only while
                    // this screen is current.
                    toast(it.message)
                    if (commonX.currentActivity == this) {
                        if (refresh_layout.isRefreshing) refresh_layout.isRefreshing = false
                    }
                }
                // Runs for both success and failed statuses. It also clears any SwipeRefreshLayout
                // with id recycler_product_detail_sns found in this layout, and closes the
                // progress dialog.
                MagicBus.post(ActionStopRefresh())
                (findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                ProgressView.dismissProgress()
            }, {
                // Network errors and the screen-changed throw both end here, and every indicator
                // is cleared before any message is chosen.
                MagicBus.post(ActionHttpError())
                (findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                ProgressView.dismissProgress()
                // This also covers the screen-changed error thrown in doOnNext, so the indicator
                // is not left spinning for the user's return.
                if (refresh_layout.isRefreshing) refresh_layout.isRefreshing =
                    false
                // Any host-resolution failure gets the generic network toast and returns before
                // logging.
                if (it.message?.contains("Unable to resolve host") == true) {
                    toast("网络不顺畅，请稍后重试")
                    return@subscribe
                }
                // The screen-changed error is swallowed without a toast; other messages get the
                // network toast and are logged.
                when (it.message) {
                    "当前界面已改变" -> Unit
                    "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> toast("网络不顺畅，请稍后重试")
                    else -> {
                        toast("网络不顺畅，请稍后重试")
                        Log.e("网络故障", it.message.toString())
                    }
                }
                NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
            })
            .addInList(subscriptionList)
    }

    override fun initEvent() {
        super.initEvent()
        // ViewX.touchTime is shared, so a tap on either button within 500 ms of the last recorded
        // tap is ignored: a back tap at 1000 ms followed by withdraw at 1300 ms gives 300 and is
        // dropped.
        image_back.onClick {
            // 500ms 内的重复点击忽略
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
        text_withdraw.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = text_withdraw.id
                ViewX.touchTime = System.currentTimeMillis()
                this@IncomeDetailsActivity.startActivity<WithdrawActivity>()
            }
        }
        // Setting the adapter first lets setupWithViewPager build the tabs from its page titles.
        view_pager_income.adapter = incomeViewPagerAdapter
        tab_layout_income.setupWithViewPager(view_pager_income)
    }
}
