/*
 * Connects a response to the screen that sent it. On success, data goes to function. On failure,
 * failFunction is called. Each callback runs only while thisActivity is commonX.currentActivity,
 * and the guest branch calls neither. Besides swipe_container, it also stops a second pull layout,
 * srlRouteRefresh.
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
 * Guest responses go to re-login. Every response ends by stopping refresh and closing the
 * progress dialog.
 * Same flow as ResponseHandlerAction, but a failed status always shows a toast, and the progress
 * dialog is closed at the end.
 */
class ResponseDismissAction<T> (private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message,thisActivity)
            // The screen is stored in commonX before YuFaDanReLoginActivity starts with
            // action=logout.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // A HomeActivity caller remains in the back stack, while other screens are closed.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {
            if (wrapper.status) {
                // Null data is logged but still handed to function through the unchecked cast.
                if (wrapper.data == null)
                    NLog.e("okhttp:data is null")
                // A response that arrives after the user has navigated away neither hides the
                // error page nor calls function.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    function(wrapper.data as T)

                }

            } else {
                // The message is shown before the screen check, so it is visible even when
                // failFunction is skipped.
                ToastUtil.toast(wrapper.message,thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        val pullLayout = thisActivity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout
        if (pullLayout != null)
            pullLayout.isRefreshing = false
        (thisActivity.findViewById<View>(R.id.srlRouteRefresh) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        // The dialog closes only after function or failFunction returns, so it stays visible while
        // they run.
        thisActivity.dismissProgressDialog()
    }
}
