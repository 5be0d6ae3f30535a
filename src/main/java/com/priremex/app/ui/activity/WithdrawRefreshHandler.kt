/*
 * Handles the balance-detail response that starts the withdraw screen's load chain: balance
 * detail, then profile, then withdraw tip. On success for the current activity, it refills the
 * list adapter, stores paging and limit values on the screen, and sets the withdraw button. It
 * then turns the refresh_layout spinner on and requests the profile, passing itself to the profile
 * handlers so they can reach the screen. Guests are sent to re-login; failures and empty data stop
 * the spinner here.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.Button

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.BalanceDetailData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class WithdrawRefreshHandler<T> : Action1<ResponseWrapper<out T>> {
    internal val thisActivity: MagicBaseActivity
    internal val isNeedHideErrorPage: Boolean
    internal val isShowToast: Boolean
    /**
     * Gives access to the withdraw screen, which every view lookup and data write in this class
     * uses.
     */
    internal val owner: WithdrawRefreshListener

    /**
     * 若当前Activity是当前APP可见Activity就更新UI，不可见就不更新
     */
    override fun call(response: ResponseWrapper<out T>) {
        // 游客身份：跳转登录页
        if (response.is_guest) {
            // Re-login redirect; the early return skips ActionStopRefresh and every spinner reset.
            ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (response.status) {
            if (response.data == null) {
                NLog.e("okhttp:data is null")
                // No profile and tip steps follow to end the spinner.
                (owner.getOwner().findViewById<View>(R.id.refresh_layout) as SwipeRefreshLayout).isRefreshing = false
            }
            // If this activity is not current or the data is null, the adapter refresh and the
            // profile request are both skipped.
            if (thisActivity == commonX.currentActivity && response.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                val data = response.data as BalanceDetailData?
                owner.getOwner().next = data!!.next
                owner.getOwner().adapter.clear()
                owner.getOwner().adapter.addAll(data.items)
                val button_withdraw = owner.getOwner().findViewById<View>(R.id.button_withdraw) as Button
                // settle_enabled works as a flag: 0 disables the button, and any other value, such
                // as 1, enables it.
                button_withdraw.setEnabled(data.settle_enabled != 0)
                owner.getOwner().withdraw_min = data.withdraw_min


                val swipeRefreshLayout = owner.getOwner().findViewById<View>(R.id.refresh_layout) as SwipeRefreshLayout
                // The spinner is switched on, not off, because the profile and tip requests still
                // follow. WithdrawTipHandler or one of the error handlers turns it off later.
                // is_loading is cleared here.
                swipeRefreshLayout.isRefreshing = true
                owner.getOwner().is_loading = false
                // Uses the same IO-then-main-thread pattern as the tip step. WithdrawFollowUpGuard
                // sees the profile before WithdrawProfileHandler, and the subscription joins the
                // screen's list.
                owner.getOwner().api.getProfile().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(WithdrawFollowUpGuard<UserProfileData>(owner.getOwner(), true, true, this))
                    .subscribe(WithdrawProfileHandler(owner.getOwner(), true, true, this), WithdrawProfileErrorHandler<UserProfileData>(owner.getOwner(), true, true, this))
                    .addInList((owner.getOwner() as MagicBaseActivity).subscriptionList)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(response.message, thisActivity)
            }
            if (thisActivity == commonX.currentActivity) {
                val swipeRefreshLayout = owner.getOwner().findViewById<View>(R.id.refresh_layout) as SwipeRefreshLayout
                swipeRefreshLayout.isRefreshing = false
            }
        }
        // ActionStopRefresh is posted on every non-guest path, even while the profile request is
        // still running.
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * 传递引用过来
     * @param thisActivity Activity
     * @param isNeedHideErrorPage Boolean
     * @param isShowToast Boolean
     * @param owner WithdrawRefreshListener
     * @param outerOwner WithdrawRefreshListener
     */
    constructor(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, isShowToast: Boolean, owner: WithdrawRefreshListener, outerOwner: WithdrawRefreshListener) {
        this.thisActivity = thisActivity
        this.isNeedHideErrorPage = isNeedHideErrorPage
        this.isShowToast = isShowToast
        this.owner = owner
    }
}
