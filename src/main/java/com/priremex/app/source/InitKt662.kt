/*
 * Routes a parsed server reply to the page that made the request. A guest reply toasts and opens
 * the re-login screen with action logout, closing the page unless it is HomeActivity. A successful
 * reply is passed to function and a failed one to failFunction, each only while thisActivity is
 * still commonX.currentActivity. The failure toast appears only when isShowToast is true. After
 * every branch it posts ActionStopRefresh and stops the refresh indicator, but it does not dismiss
 * a progress dialog.
 */
package com.priremex.app.source

import com.priremex.app.R
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt662<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val function: (T) -> Unit
        , val isShowToast: Boolean, val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest session: send the user to log in again
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            // A null payload is only logged, and function below still receives it through the
            // cast.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function(wrapper.data as T)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        // Stop the page's pull-to-refresh indicator, if it has one
        val view = thisActivity.findViewById<View>(R.id.refresh_layout)
        val layout = view as? SwipeRefreshLayout
        layout?.isRefreshing = false
    }
}
