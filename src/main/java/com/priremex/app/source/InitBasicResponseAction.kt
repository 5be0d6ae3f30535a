/*
 * Handles one parsed ResponseWrapper for a BaseActivity request by picking one of three branches:
 * guest session, success or failure. Success and failure hand off to function or failFunction only
 * while thisActivity is still commonX.currentActivity, so a reply that arrives after navigation
 * changes no screen. After any branch the progress dialog is dismissed, ActionStopRefresh is
 * posted on MagicBus and the refresh view is stopped.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitBasicResponseAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T?) -> Unit,
    private val failFunction: (wrapper: ResponseWrapper<out T>?) -> Unit
) : Action1<ResponseWrapper<out T>> {
    /**
     * The when takes the first matching branch, so is_guest wins over status: a wrapper with
     * is_guest=true and status=true takes the guest path and never calls function.
     */
    override fun call(wrapper: ResponseWrapper<out T>?) {
        when {
            wrapper!!.is_guest -> {
                ToastUtil.toast(wrapper.message, thisActivity)
                commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                // A guest response opens re-login with action=logout. Every screen but
                // HomeActivity is finished, and the shared cleanup below still runs.
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if ((thisActivity is HomeActivity).not())
                    thisActivity.finish()
            }
            wrapper.status -> {
                if (wrapper.data == null)
                    NLog.e("okhttp:data is null")
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                    function(wrapper.data)
                }
            }
            else -> {
                when {
                    // Parsed as (SuperSearchActivity && state.isSearch()) || no_toast; either case
                    // skips the toast and resets no_toast, so a set flag silences exactly one
                    // failure toast.
                    thisActivity is SuperSearchActivity && state.isSearch() || thisActivity.no_toast -> thisActivity.no_toast = false
                    else -> ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity)
                    failFunction(wrapper)
            }
        }


        // Shared cleanup for the guest, success and failure branches, after the callbacks have run.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
