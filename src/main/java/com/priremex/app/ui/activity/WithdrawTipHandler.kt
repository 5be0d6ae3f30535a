/*
 * Handles the withdraw-tip response, the last step of the load chain that WithdrawRefreshHandler
 * starts and WithdrawProfileHandler continues. Guests are sent to re-login. Otherwise, when this
 * activity is current, it shows the tip text and ends the refresh_layout spinner that the balance
 * step switched on. The screen is reached through owner.owner.owner, climbing from the profile
 * handler to the refresh listener.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.WithDrawTip
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class WithdrawTipHandler<T> : Action1<ResponseWrapper<out T>> {
    internal val thisActivity: MagicBaseActivity
    internal val isNeedHideErrorPage: Boolean
    internal val isShowToast: Boolean
    /**
     * The profile handler that requested the tip; its chain of owners leads to the withdraw
     * screen.
     */
    internal val owner: WithdrawProfileHandler<*>

    /**
     * 若当前Activity是当前APP可见Activity就更新UI，不可见就不更新
     */
    override fun call(response: ResponseWrapper<out T>) {
        // 游客身份：跳转登录页
        if (response.is_guest) {
            // Same guest redirect as the earlier steps; the early return leaves every spinner
            // unchanged and posts no ActionStopRefresh.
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
            }
            // Unlike the earlier steps, null data does not skip this block, so the spinner is
            // still stopped after an empty success.
            if (thisActivity == commonX.currentActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }

                // The data is cast to WithDrawTip; a value of any other type would throw here.
                val tip = response.data as WithDrawTip?
                val textView = owner.owner.owner.getOwner().findViewById<View>(R.id.tv_withdraw_tip) as TextView
                // Null data leaves the tip as it is.
                if (tip != null) textView.setText(tip.tips)


                val swipeRefreshLayout = owner.owner.owner.getOwner().findViewById<View>(R.id.refresh_layout) as SwipeRefreshLayout
                swipeRefreshLayout.isRefreshing = false
            }
        } else {
            // Failure: the toast depends on isShowToast, and the spinner is stopped only when this
            // activity is current.
            if (isShowToast) {
                ToastUtil.toast(response.message, thisActivity)
            }
            if (thisActivity == commonX.currentActivity) {
                val swipeRefreshLayout = owner.owner.owner.getOwner().findViewById<View>(R.id.refresh_layout) as SwipeRefreshLayout
                swipeRefreshLayout.isRefreshing = false
            }
        }
        // Runs on every non-guest path: it broadcasts ActionStopRefresh and stops the activity's
        // swipeRefreshLayout if that view exists.
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * 传递引用过来
     * @param thisActivity Activity
     * @param isNeedHideErrorPage Boolean
     * @param isShowToast Boolean
     * @param owner WithdrawProfileHandler
     */
    constructor(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, isShowToast: Boolean, owner: WithdrawProfileHandler<*>) {
        this.thisActivity = thisActivity
        this.isNeedHideErrorPage = isNeedHideErrorPage
        this.isShowToast = isShowToast
        this.owner = owner
    }
}
