/*
 * Turns a ResponseWrapper into calls on the requesting screen. The is_guest flag is checked before
 * status. A successful status passes data to function and a failed one to failFunction, each only
 * while thisActivity is still commonX.currentActivity. isShowToast decides whether the failure
 * message is shown.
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

/**
 * Routes one response three ways: guest, success or failure. All three reach the refresh cleanup
 * at the end.
 */
class ResponseAction<T> (private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest response forces re-login. ActionStopRefresh is still posted and the spinner
        // reset.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message,thisActivity)
            // The requesting screen is recorded in commonX before the login activity is launched
            // with action=logout.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the login screen. Any other caller is finished.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {
            if (wrapper.status) {
                // Null data is only logged, not filtered. The unchecked cast below still passes
                // null on to function.
                if (wrapper.data == null)
                    NLog.e("okhttp:data is null")
                // If the user has moved to another screen, the success callback and hideErrorPage
                // are skipped. The cleanup after the branches still runs.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        if (isNeedHideErrorPage)
                            thisActivity.hideErrorPage()
                    }

                    function(wrapper.data as T)
                }
            } else {
                // The toast comes before the current-activity check, so it appears even after the
                // user has left the screen. Only failFunction depends on that check.
                if (isShowToast == true)
                    ToastUtil.toast(wrapper.message,thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        // The cast returns null on screens without a swipe_container SwipeRefreshLayout, leaving
        // nothing to reset.
        val pullLayout = thisActivity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout
        if (pullLayout != null)
            pullLayout.isRefreshing = false
    }
}
