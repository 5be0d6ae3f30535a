/*
 * Handles a parsed server reply for a page. A guest reply toasts its message and opens the
 * re-login screen with action logout. A successful reply is handed to function, and any other
 * reply is toasted and sent to failFunction. Both callbacks run only while thisActivity is still
 * commonX.currentActivity, so a reply that arrives after the user has moved on does not touch that
 * page. Whatever the branch, it then posts ActionStopRefresh, stops the refresh indicator and
 * dismisses the progress dialog.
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

class InitKt656<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val function: (T) -> Unit
        , val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest session: send the user to log in again
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open under the re-login screen, and any other page is closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            // A null payload is only logged, and function below is still called with it.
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
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        // Stop the page's pull-to-refresh indicator, if it has one
        val view = thisActivity.findViewById<View>(R.id.refresh_layout)
        val layout = view as? SwipeRefreshLayout
        layout?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
