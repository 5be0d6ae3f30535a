/*
 * Shows an income summary screen: it fetches income details from the api on an IO thread and
 * renders the wallet, this-month and last-month totals on the main thread. The refresh lambda is
 * the single loading path, run from initView, from swipe-to-refresh and from reload. On success it
 * stores the data in shared state and posts a bus event so the tabbed child pages can redraw from
 * it. Results are dropped if another activity has become current. The back and withdraw buttons
 * share a one-second click throttle kept in ViewX.
 */
package com.priremex.app.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionRefreshIncomeDetail
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.IncomeViewPagerAdapter
import kotlinx.android.synthetic.main.activity_income_details.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class IncomeDetailsActivity(override var content_layout_id: Int = R.layout.activity_income_details) : BaseActivity() {

    /**
     * Lazy, so getString runs only when initEvent first assigns the adapter, after the activity
     * has its context; the four titles come from the td, yed, tmon and lmon resources in that
     * order.
     */
    private val incomeViewPagerAdapter by lazy {
        val titles = arrayOf(this@IncomeDetailsActivity.getString(R.string.td), this@IncomeDetailsActivity.getString(R.string.yed), this@IncomeDetailsActivity.getString(R.string.tmon), this@IncomeDetailsActivity.getString(R.string.lmon))
        IncomeViewPagerAdapter(this
                .supportFragmentManager, titles)
    }
    /**
     * 刷新后台数据
     */
    val refresh: () -> Unit = {
        var activity: MagicBaseActivity = this@IncomeDetailsActivity
        refresh_layout.isRefreshing = true
        is_loading = false
        val subscription = api.getIncomeDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throwing here sends the result to the error callback instead of onNext, so a
                    // response that arrives after the user has moved to another screen never
                    // writes to these views; the error callback checks for this exact message to
                    // skip the toast.
                    if (commonX.currentActivity != activity) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    // A guest response records this activity in loginForwardActivity and opens
                    // re-login with action "logout". HomeActivity stays open and any other screen
                    // finishes. The early return skips the ActionStopRefresh post below.
                    if (it.is_guest()) {
                        ToastUtil.toast(it.message, activity)
                        commonX.loginForwardActivity = activity
                        activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (activity !is HomeActivity) {
                            activity.finish()
                        }
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == activity && it.data != null) {
                            activity.hideErrorPage()
                            state.incomeDetailData = it.data!!
                            // Amounts are divided by 100.0 before formatting, so a wallet value of
                            // 12345 becomes 123.45. The month line adds month and month_family
                            // first, so 1000 and 250 give 12.5.
                            wallet.text = "￥" + (it.data!!.wallet / 100.0).toString().to2DecimalString()
                            month.text = "￥" + ((it.data!!.month + it.data!!.month_family) / 100.0).toString().to2DecimalString()
                            last_month.text = "￥" + ((it.data!!.last_month+it.data!!.last_month_family) / 100.0).toString().to2DecimalString()
                            //通知所有子界面刷新
                            MagicBus.post(ActionRefreshIncomeDetail())
                            if (refresh_layout.isRefreshing) {
                                refresh_layout.setRefreshing(false)
                            }
                        }
                    } else {
                        ToastUtil.toast(it.message, activity)
                        if (commonX.currentActivity == activity) {
                            if (refresh_layout.isRefreshing) {
                                refresh_layout.setRefreshing(false)
                            }
                        }
                    }
                    // Reached on every non-guest response, whether status is true or false, so
                    // listeners can stop their own spinners; the findViewById lookup with a safe
                    // cast does nothing if the layout has no refresh_layout.
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)
                }, {
                    // Every failure, including the screen-changed throw, posts ActionHttpError and
                    // stops the spinner; only real errors are toasted, and a null message falls
                    // back to net_error.
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)
                    if(it.message!="当前界面已改变"){
                        val message = it.message ?: activity.getString(R.string.net_error)
                        Log.e("11111111", message)
                        ToastUtil.toast(message, activity)
                    }
                    if (refresh_layout.isRefreshing) {
                        refresh_layout.setRefreshing(false)
                    }
                })
        subscription.addInList(activity.subscriptionList)
    }

    /**
     * The base-class reload hook re-runs the same fetch as a swipe.
     */
    override fun reload() {
        refresh()
    }
    override fun initView() {
        super.initView()
        setStatusBar(true)
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        refresh_layout.setOnRefreshListener {refresh()}
        // Starts the first load as soon as the screen opens, with the spinner showing.
        refresh()
    }
    override fun initEvent() {
        super.initEvent()
        image_back.onClick {
            // ignore clicks less than one second after the last accepted one
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
        text_withdraw.onClick {
            // ViewX.touchTime is shared, so tapping either button blocks both buttons for one
            // second.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = text_withdraw.id
                ViewX.touchTime = System.currentTimeMillis()
                startActivity<WithdrawActivity>()
            }
        }
        // First access to the lazy adapter happens here; setupWithViewPager then builds the tabs
        // from the adapter's pages.
        view_pager_income.adapter = incomeViewPagerAdapter
        tab_layout_income.setupWithViewPager(view_pager_income)
    }
}
