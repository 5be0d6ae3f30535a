/*
 * Routes a ResponseWrapper by is_guest, then by status: success hands data to function, and
 * failure optionally toasts the message and calls failFunction. Each handler fires only if
 * thisActivity is still commonX.currentActivity, which also gates hideErrorPage when
 * isNeedHideErrorPage is set. Unlike ResponseCallbackDismissProgress, it never dismisses a
 * progress dialog; it only posts ActionStopRefresh and clears swipe_refresh.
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

class ResponseCallbackWithToast<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val function: (T) -> Unit, val isShowToast: Boolean, val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(it: ResponseWrapper<T>) {
        // Guest responses show a toast and open YuFaDanReLoginActivity with action "logout". They
        // then reach the refresh-stop steps at the end.
        if (it.is_guest) {
            ToastUtil.toast(it.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (it.status) {
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Late successes for a screen the user has left are ignored entirely, error page
            // included.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function(it.data as T)
            }
        } else {
            // The failure toast is optional here, but failFunction still runs when this activity
            // is current, whatever isShowToast is.
            if (isShowToast)
                ToastUtil.toast(it.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // This runs on every branch, so the spinner stops even after a guest redirect or an
        // ignored late response.
        MagicBus.post(ActionStopRefresh())
        val refreshLayout = thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        refreshLayout?.isRefreshing = false
    }

}
