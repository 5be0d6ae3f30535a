/*
 * Handles a parsed server reply for a BaseActivity page. Guests are sent to the re-login screen. A
 * successful reply's data goes to function, and a failed reply goes to failFunction with the whole
 * wrapper, so the caller can read its fields. Unlike InitKt656, InitKt659 and InitKt662, function
 * takes T? and receives data without a cast, and the progress dialog is dismissed only when
 * shouldShowProgressDialog is set. Both callbacks run only while thisActivity is still
 * commonX.currentActivity.
 */
package com.priremex.app.source

import com.priremex.app.R
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt66<T>(val thisActivity: BaseActivity, val isNeedHideErrorPage: Boolean, val function: (T?) -> Unit
        , val failFunction: (ResponseWrapper<out T>) -> Unit, val shouldShowProgressDialog: Boolean
        , val errorFunction: (Throwable?) -> Unit) : Action1<ResponseWrapper<out T>> {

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
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // A null data value is logged above but is still passed to function.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function(wrapper.data)
            }
        } else {
            // The toast is skipped once when suppressed, or while searching
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(wrapper)
            }
        }
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        // Runs on success, failure and the guest path alike.
        MagicBus.post(ActionStopRefresh())
        // Stop the page's pull-to-refresh indicator, if it has one
        val view = thisActivity.findViewById<View>(R.id.refresh_layout)
        val layout = view as? SwipeRefreshLayout
        layout?.isRefreshing = false
    }
}
