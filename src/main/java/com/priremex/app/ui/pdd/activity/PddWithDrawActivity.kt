/*
 * Android screen that shows a paged list of balance entries, the wallet balance and the linked
 * payout account, and sends withdrawal requests. The refresh lambda loads the first page of
 * entries and, once that succeeds, chains a profile request that stores the profile in shared
 * state and fills the balance and account text. loadMore fetches the following pages using the
 * cursor `next`, which each response sets. Every request runs on the IO scheduler, is delivered on
 * the main thread, is turned into a marker error if another activity has become current, and is
 * registered in the activity's subscription list. The withdraw button checks the typed amount
 * against the stored wallet and withdraw_min before calling the API, and a successful withdrawal
 * triggers refresh again.
 */
package com.priremex.app.ui.pdd.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil as BaseToastUtil
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.WithDrawRecordActivity
import com.priremex.app.ui.activity.ZFBSettingActivity
import com.bridenex.agentx.ui.adapter.BalanceDetailRecyclerAdapter

import kotlinx.android.synthetic.main.activity_pdd_with_draw.*

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.errorShakeAnimation
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

// Ignores clicks that come less than a second after the previous one
private inline fun View.onSingleClick(crossinline action: () -> Unit) {
    onClick {
        // The last-click timestamp is kept in the shared ViewX object, so the one-second window
        // covers every view that uses this helper, not just the one clicked.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = this@onSingleClick.id
            ViewX.touchTime = System.currentTimeMillis()
            action()
        }
    }
}

/**
 * Because the only constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, which the platform needs to create the activity.
 */
class PddWithDrawActivity(override var content_layout_id: Int = R.layout.activity_pdd_with_draw) : BaseActivity() {
    /**
     * Minimum withdrawal in hundredths, the same unit as the profile wallet. It stays 0 until a
     * first page arrives, so until then no minimum applies.
     */
    var withdraw_min = 0L
    /**
     * A lambda property rather than a method, so it can be passed as the pull-to-refresh listener
     * and called from reload, onResume and after a withdrawal. It turns the spinner on and then
     * requests page one.
     */
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        set_loading(false)
        val activity: MagicBaseActivity = this
        api.getBalanceDetailData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throwing here sends the result to the error handler instead of the success
                    // handler, and that handler skips the toast for exactly this marker message,
                    // so a response arriving after the user has left is dropped silently.
                    if (commonX.currentActivity != activity) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    // A guest session shows the server message, records this activity as the login
                    // forward target, opens the re-login screen with the logout action and
                    // finishes unless this is the home screen. The return skips the stop-refresh
                    // post and the spinner reset below.
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, activity)
                        commonX.loginForwardActivity = activity
                        activity.startActivity<YuFaDanReLoginActivity>(
                                "action" to "logout"
                        )
                        if (activity !is HomeActivity) {
                            activity.finish()
                        }
                        return@subscribe
                    }
                    if (it.status) {
                        // A successful response without data is only logged; the list, the button
                        // and the profile are left as they were.
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == activity && it.data != null) {
                            activity.hideErrorPage()

                            val data = it.data!!
                            // Cursor for loadMore. A value of 0 makes loadMore stop asking the
                            // server.
                            next = data.next
                            // Clearing first makes a refresh replace the list instead of appending
                            // page one a second time.
                            adapter.clear()
                            adapter.addAll(data.items)

                            // Any nonzero settle_enabled enables withdrawing; 0 disables the
                            // button.
                            button_withdraw.isEnabled = data.settle_enabled!=0
                            withdraw_min = data.withdraw_min

                            // The spinner is switched on again because a second request follows.
                            // The profile is only requested after a successful first page.
                            refresh_layout.isRefreshing = true
                            set_loading(false)
                            api.getProfile().subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext {
                                        if (commonX.currentActivity != activity) {
                                            throw Throwable("当前界面已改变")
                                        }
                                    }
                                    .subscribe({ w ->
                                        if (w.is_guest) {
                                            ToastUtil.toast(w.message, activity)
                                            commonX.loginForwardActivity = activity
                                            activity.startActivity<YuFaDanReLoginActivity>(
                                                    "action" to "logout"
                                            )
                                            if (activity !is HomeActivity) {
                                                activity.finish()
                                            }
                                            return@subscribe
                                        }
                                        if (w.status) {
                                            if (w.data == null) {
                                                NLog.e("okhttp:data is null")
                                            }
                                            if (commonX.currentActivity == activity && w.data != null) {
                                                activity.hideErrorPage()

                                                val data = w.data!!

                                                // Stored in shared state; the withdraw checks read
                                                // the wallet from here, so those checks depend on
                                                // this request having completed.
                                                state.userProfileData = data

                                                // Wallet is in hundredths: 12345 / 100f gives
                                                // 123.45, which is then formatted by
                                                // to2DecimalString.
                                                text_money.text = (data.profile.wallet / 100f).toString().to2DecimalString()
                                                // The account is shown only when both the account
                                                // name and the account are non-empty; otherwise the
                                                // set_need prompt is shown.
                                                when {
                                                    ((data.profile.alipay_name.isNotEmpty()) && (data.profile.alipay.isNotEmpty())) -> {
                                                        text_zfb_name.text = data.profile.alipay
                                                    }
                                                    else -> {
                                                        text_zfb_name.text = getString(R.string.set_need)
                                                    }
                                                }

                                                refresh_layout.isRefreshing = false
                                            }
                                        } else {
                                            ToastUtil.toast(w.message, activity)
                                            if (commonX.currentActivity == activity) {
                                                refresh_layout.isRefreshing = false
                                            }
                                        }
                                        // Posted on every non-guest outcome, with the spinner
                                        // looked up by id; the safe cast makes a missing view a
                                        // no-op.
                                        MagicBus.post(ActionStopRefresh())
                                        val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                                        refresh_layout?.isRefreshing = false
                                    }, { e ->
                                        MagicBus.post(ActionHttpError())
                                        val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                                        refresh_layout?.isRefreshing = false
                                        if (e.message != "当前界面已改变") {
                                            val message = if (e.message == null) {
                                                activity.getString(R.string.net_error)
                                            } else {
                                                e.message!!
                                            }
                                            Log.e("11111111",message)
                                            ToastUtil.toast(message, activity)
                                        }
                                        // Also clears the spinner through the synthetic view
                                        // property of this activity.
                                        this@PddWithDrawActivity.refresh_layout.isRefreshing = false
                                    }
                                    )
                                    .addInList(activity.subscriptionList)
                        }
                    } else {
                        // Server rejection: the server message is shown, and the spinner is
                        // cleared only if this screen is still current.
                        ToastUtil.toast(it.message, activity)
                        if (commonX.currentActivity == activity) {
                            refresh_layout.isRefreshing = false
                        }
                    }
                    MagicBus.post(ActionStopRefresh())
                    val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                    refresh_layout?.isRefreshing = false
                }, { e ->
                    MagicBus.post(ActionHttpError())
                    val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                    refresh_layout?.isRefreshing = false
                    if (e.message != "当前界面已改变") {
                        val message = if (e.message == null) {
                            activity.getString(R.string.net_error)
                        } else {
                            e.message!!
                        }
                        Log.e("11111111",message)
                        ToastUtil.toast(message, activity)
                    }
                    this@PddWithDrawActivity.refresh_layout.isRefreshing = false
                })
                .addInList(activity.subscriptionList)
    }
    /**
     * Starts at 1 and is overwritten by each refresh. loadMore treats 0 as "no further pages".
     */
    var next = 1L
    /**
     * Called by the adapter's more footer. When the cursor is 0 no request is made, and an empty
     * list is added instead.
     */
    val loadMore: () -> Unit = {
        if (next == 0L) {
            adapter.addAll(listOf())
        } else {
            set_loading(false)
            val activity: MagicBaseActivity = this
            // Requests the page named by the stored cursor.
            api.getBalanceDetailData(next).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (commonX.currentActivity != activity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        if (it.is_guest) {
                            ToastUtil.toast(it.message, activity)
                            commonX.loginForwardActivity = activity
                            activity.startActivity<YuFaDanReLoginActivity>(
                                    "action" to "logout"
                            )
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

                                val data = it.data!!
                                // Appends this page and advances the cursor. Unlike refresh,
                                // nothing is cleared.
                                next = data.next
                                adapter.addAll(data.items)
                            }
                        } else {
                            // Pausing stops the footer from triggering more loads after a rejected
                            // page; clicking it calls loadMore again through onMoreClick.
                            adapter.pauseMore()
                            ToastUtil.toast(it.message, activity)
                            if (commonX.currentActivity == activity){
                            }
                        }
                        MagicBus.post(ActionStopRefresh())
                        val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                        refresh_layout?.isRefreshing = false
                    }, { e ->
                        MagicBus.post(ActionHttpError())
                        val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                        refresh_layout?.isRefreshing = false
                        // A network failure pauses paging in the same way as a rejection.
                        adapter.pauseMore()
                        if (e.message != "当前界面已改变") {
                            val message = if (e.message == null) {
                                activity.getString(R.string.net_error)
                            } else {
                                e.message!!
                            }
                            Log.e("11111111",message)
                            ToastUtil.toast(message, activity)
                        }
                    })
                    .addInList(activity.subscriptionList)
        }
    }

    /**
     * Created on first access, which is in initView. It gets the no_more and more_progress
     * footers, and both the footer coming into view and a click on it call loadMore.
     */
    val adapter: BalanceDetailRecyclerAdapter by lazy {
        BalanceDetailRecyclerAdapter(this).apply {
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    loadMore()
                }

                override fun onMoreClick() {
                    loadMore()
                }
            })
        }
    }

    /**
     * Reloading reruns the whole first-page refresh, including the chained profile request.
     */
    override fun reload() {
        refresh()
    }

    override fun initView() {
        super.initView()
        // Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
        // hidden when the screen first appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setStatusBar(true)
        refresh_layout.setColorSchemeColors(
                Color.RED,
                Color.YELLOW,
                Color.BLUE,
                Color.GREEN
        )
        // A pull gesture runs the same refresh used on resume.
        refresh_layout.setOnRefreshListener { refresh() }
        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this)
    }

    override fun initEvent() {
        super.initEvent()

        // Every button uses onSingleClick, so a double tap cannot open two screens or send two
        // withdrawals within one second.
        button_withdraw_record.onSingleClick {
            startActivity<WithDrawRecordActivity>()
        }

        image_back.onSingleClick {
            finish()
        }
        layout_zfb.onSingleClick {
            startActivity<ZFBSettingActivity>()
        }

        button_withdraw.onSingleClick {
            // Checks run in order: blank or non-numeric input (such as a lone ".") shakes the field,
            // zero is rejected, then the amount is checked against the balance, then against the
            // minimum.
            if (edit_money.text.isNullOrBlank()) {
                edit_money.errorShakeAnimation()
            } else if (edit_money.text.toString().toDoubleOrNull() == null) {
                edit_money.errorShakeAnimation()
            } else if (edit_money.text.toString().toDouble() == 0.0) {
                BaseToastUtil.toast(getString(R.string.withdraw_0_least), this)
            } else if (edit_money.text.toString().toDouble() * 100 > state.userProfileData.profile.wallet) {
                //余额不足
                BaseToastUtil.toast(getString(R.string.withdraw_outbound), this)
            } else if (edit_money.text.toString().toDouble() * 100 < withdraw_min) {
                // The amount is compared in hundredths: typing 12.5 gives 1250, which is rejected
                // if the wallet is below 1250 or if withdraw_min is above it. With withdraw_min
                // 1000, the message shows 10.0 between its two strings.
                BaseToastUtil.toast(getString(R.string.least_withdraw)+(withdraw_min.toFloat()/100)+getString(R.string.least_withdraw2), this)
            } else {
                val activity = this
                // The dialog is dismissed in both the success and the error handler.
                activity.showProgressDialog()
                // The amount is sent as a Float in whole units, trimmed, and not multiplied by 100
                // as in the checks above.
                api.withdraw(APIs.WithdrawBody(edit_money.text.toString().trim().toFloat())).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            if (commonX.currentActivity != activity) {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({
                            if (it.is_guest) {
                                ToastUtil.toast(it.message, activity)
                                commonX.loginForwardActivity = activity
                                activity.startActivity<YuFaDanReLoginActivity>(
                                        "action" to "logout"
                                )
                                // Widened to Any so that the type check against HomeActivity is
                                // allowed. With this class as the static type the check can never
                                // match, so a guest response always finishes this screen.
                                if ((activity as Any) !is HomeActivity) {
                                    activity.finish()
                                }
                                return@subscribe
                            }
                            if (it.status) {
                                if (it.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                if (commonX.currentActivity == activity) {
                                    activity.hideErrorPage()

                                    // On success the field is emptied and refresh reloads the
                                    // balance and the list, which shows the new wallet value.
                                    BaseToastUtil.toast(getString(R.string.withdraw_ok), this)
                                    edit_money.setText("")
                                    refresh()
                                }
                            } else {
                                ToastUtil.toast(it.message, activity)
                                // A rejected withdrawal only shows the server message; the typed
                                // amount is kept.
                                if (commonX.currentActivity == activity){
                                }
                            }
                            MagicBus.post(ActionStopRefresh())
                            val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                            refresh_layout?.isRefreshing = false
                            // Success and rejection both close the progress dialog here. A guest
                            // response returns earlier and leaves it to the screen being finished.
                            activity.dismissProgressDialog()
                        }, { e ->
                            MagicBus.post(ActionHttpError())
                            val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
                            refresh_layout?.isRefreshing = false
                            activity.dismissProgressDialog()
                            // The marker message is skipped here too, so a withdrawal answered
                            // after leaving the screen shows no toast.
                            if (e.message != "当前界面已改变") {
                                val message = if (e.message == null) {
                                    activity.getString(R.string.net_error)
                                } else {
                                    e.message!!
                                }
                                ToastUtil.toast(message, activity)
                            }
                        }
                        )
                        .addInList(activity.subscriptionList)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the foreground, for example after editing the payout account
        // in ZFBSettingActivity, so the account text and the balance stay current.
        refresh()
    }
}
