/*
 * Handles a ResponseWrapper in the same three branches as ResponseHandlerDismiss, with two
 * differences: the failure toast appears only when isShowToast is true, and the progress dialog is
 * never dismissed here. Guest responses send the user to the re-login screen with action logout.
 * Success calls function, and failure calls failFunction, each only while this activity is
 * current. Every branch ends with ActionStopRefresh and a spinner reset.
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

class ResponseHandlerRetry<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) :
    Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest responses open the login screen with a logout action, and then the refresh
        // cleanup at the end.
        if (wrapper.is_guest) {
            // The guest toast does not depend on isShowToast.
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            if (
                commonX.currentActivity == thisActivity
            ) {
                if (isNeedHideErrorPage)
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                // If status is true but data is null, the null is passed on after the log above.
                function(wrapper.data as T)
            }
        } else {
            if (isShowToast) ToastUtil.toast(wrapper.message, thisActivity)
            if (
                commonX.currentActivity == thisActivity
            ) failFunction()
        }
        // This runs after the guest, success and failure branches alike, so the spinner is reset
        // even when the callbacks were skipped.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
    }

}
