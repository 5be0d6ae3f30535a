/*
 * Handles a ResponseWrapper for a MagicBaseActivity with the same guest, success and failure
 * branches as BaseResponseAction. Here, though, function takes non-null data and failFunction
 * takes no arguments. A guest response shows a toast and opens YuFaDanReLoginActivity with
 * action=logout, closing the screen unless it is HomeActivity. The callbacks run only while the
 * screen is commonX.currentActivity, and the refresh event, the SwipeRefreshLayout and the
 * progress dialog are reset after every branch.
 */
package com.priremex.app.source

import com.priremex.app.R
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MagicResponseAction<T : Any>(private val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Guest response: toast, open login with action=logout, and the refresh and progress
        // cleanup below runs after it.
        if (t.is_guest()) {

            ToastUtil.toast(t.message, thisActivity);
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (t.status) {
            if (t.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                // Skipped if data is null; the log line above only records that case.
                t.data?.let { function(it) }
            }
        } else {
            // Every failure shows a toast here, because there is no no_toast check.
            ToastUtil.toast(t.message, thisActivity);
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }

        }
        // The cleanup runs whether or not a callback ran.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.refresh_layout)?.run {
            if (this is SwipeRefreshLayout) isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
    }
}
