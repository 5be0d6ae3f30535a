/*
 * Response action for a MagicBaseActivity request that sorts each ResponseWrapper into one of
 * three paths: guest (re-login), success (function gets the data) or failure (optional toast, then
 * failFunction). Callbacks run only if the requesting screen is still the current activity. Every
 * path ends by posting ActionStopRefresh and clearing the swipeLayout spinner.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt297<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(responseWrapper: ResponseWrapper<T>) {
        // A guest response forces re-login. The "stop refresh" event and the swipe reset at the
        // end run on this path too.
        if (responseWrapper.is_guest) {
            ToastUtil.toast(responseWrapper.message, thisActivity)
            // The screen is recorded as the login forward target before the re-login screen is
            // opened with action=logout.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays in place; any other screen is finished behind the re-login
            // screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (responseWrapper.status) {
            // Null data is only logged, and the success path still goes on to call function with
            // it.
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function(responseWrapper.data as T)
            }
        } else {
            // The server message is shown only when isShowToast is set; failFunction receives no
            // details of the failure.
            if (isShowToast) {
                ToastUtil.toast(responseWrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
