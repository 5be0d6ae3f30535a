/*
 * Turns a ResponseWrapper into a UI outcome inside an RxJava chain: guests are sent to re-login,
 * successful data goes to function after an optional hideErrorPage, and failures toast and then
 * reach failFunction. Both callbacks are gated on thisActivity still being commonX's current
 * activity. Every path finishes by posting ActionStopRefresh, clearing the swipe refresh and
 * dismissing the progress dialog.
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

open class RefreshResponseAltAction<T>(
        val thisActivity: MagicBaseActivity,
        val isNeedHideErrorPage: Boolean,
        val function: (T) -> Unit,
        val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // A guest response leads to re-login and then gets the refresh and progress cleanup below.
        if (t.is_guest()) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only a non-Home activity is finished, so HomeActivity remains behind the login
            // screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (t.status) {
                // A null payload is logged but not treated as failure, and it still reaches
                // function.
                if (t.data == null) NLog.e("okhttp:data is null")
                if (commonX.getCurrentActivity() == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    function(t.data as T)
                }
            } else {
                // This is toasted whichever screen is in front, but failFunction is skipped if the
                // user moved on.
                ToastUtil.toast(t.message, thisActivity)
                if (commonX.getCurrentActivity() == thisActivity) {
                    failFunction()
                }
            }
        }
        // This runs after the guest and both status branches, whether or not a callback ran.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
    }
}
