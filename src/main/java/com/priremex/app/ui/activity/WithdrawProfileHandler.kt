/*
 * Handles the profile response requested by WithdrawRefreshHandler, the second of the withdraw
 * screen's three loading steps. Guests are sent to re-login. On success, when this activity is
 * current, it stores the profile in shared state, shows the wallet and Alipay account, and starts
 * the withdraw-tip request. It passes itself to the tip handlers so they can reach the screen.
 * They, not this class, stop the refresh_layout spinner after a normal success.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.data_transfer_object.WithDrawTip
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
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
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class WithdrawProfileHandler<T> : Action1<ResponseWrapper<out T>> {
    internal val thisActivity: MagicBaseActivity
    internal val isNeedHideErrorPage: Boolean
    internal val isShowToast: Boolean
    /**
     * Refresh handler that started this request; owner.owner.getOwner() is the withdraw screen
     * that every view lookup here goes through.
     */
    internal val owner: WithdrawRefreshHandler<*>

    /**
     * 若当前Activity是当前APP可见Activity就更新UI，不可见就不更新
     */
    override fun call(response: ResponseWrapper<out T>) {
        // 游客身份：跳转登录页
        if (response.is_guest) {
            // Guest path: remember this activity for after login, open re-login with
            // action=logout, and finish unless this is the home screen. The early return skips
            // ActionStopRefresh and every spinner reset.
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
                // No tip step follows to end the spinner.
                (owner.owner.getOwner().findViewById<View>(R.id.refresh_layout) as SwipeRefreshLayout).isRefreshing = false
            }
            // If this activity is not current or the data is null, every UI update and the tip
            // request are skipped.
            if (thisActivity == commonX.currentActivity && response.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }

                // The data is expected to be UserProfileData; the !! holds because data was
                // checked non-null just above.
                val profile = response.data as UserProfileData?
                state.userProfileData = profile!!
                val textView = owner.owner.getOwner().findViewById<View>(R.id.text_money) as TextView
                // Wallet is stored in hundredths: for example, 12345 becomes 123.45f, prints as
                // "123.45", and is then passed through to2DecimalString.
                textView.setText((profile.profile.wallet.toFloat()/100f).toString().to2DecimalString())
                val text_zfb_name = owner.owner.getOwner().findViewById<View>(R.id.text_zfb_name) as TextView
                // The account shows only when both the Alipay name and the account are non-empty;
                // if either is blank, the set_need prompt is shown instead.
                text_zfb_name.setText(if (profile.profile.alipay_name.isNotEmpty() && profile.profile.alipay.isNotEmpty()) profile.profile.alipay as CharSequence else owner.owner.getOwner().getString(R.string.set_need))



                // The request runs on the IO scheduler and delivers on the main thread.
                // WithdrawFollowUpGuard sees each response before WithdrawTipHandler, and the
                // subscription joins the screen's list.
                owner.owner.getOwner().api.geWithDrawTips().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(WithdrawFollowUpGuard<WithDrawTip>(owner.owner.getOwner(), true, true, this))
                    .subscribe(WithdrawTipHandler(owner.owner.getOwner(), true, true, this), WithdrawTipErrorHandler<WithDrawTip>(owner.owner.getOwner(), true, true, this))
                    .addInList((owner.owner.getOwner() as MagicBaseActivity).subscriptionList)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(response.message, thisActivity)
            }
            if (thisActivity == commonX.currentActivity) {
                val swipeRefreshLayout = owner.owner.getOwner().findViewById<View>(R.id.refresh_layout) as SwipeRefreshLayout
                swipeRefreshLayout.isRefreshing = false
            }
        }
        // Runs on both success and failure: it broadcasts ActionStopRefresh and stops this
        // activity's own swipeRefreshLayout; the as? cast yields null when the layout lacks that
        // view.
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * 传递引用过来
     * @param thisActivity Activity
     * @param isNeedHideErrorPage Boolean
     * @param isShowToast Boolean
     * @param owner WithdrawRefreshHandler
     */
    constructor(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, isShowToast: Boolean, owner: WithdrawRefreshHandler<*>) {
        this.thisActivity = thisActivity
        this.isNeedHideErrorPage = isNeedHideErrorPage
        this.isShowToast = isShowToast
        this.owner = owner
    }
}
