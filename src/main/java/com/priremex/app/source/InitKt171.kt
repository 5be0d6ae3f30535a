/*
 * Routes response wrappers like InitKt168 does, but the failure toast can be turned off. Guests go
 * to re-login, success passes the data to function, and failure shows a toast only when
 * isShowToast is true, then runs failFunction. Callbacks run only while the activity is
 * commonX.currentActivity. Every branch then posts ActionStopRefresh and stops the swipe_refresh
 * spinner. This handler does not dismiss the progress dialog.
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

class InitKt171 <T>(private val thisActivity: MagicBaseActivity,
                    private val isNeedHideErrorPage: Boolean,
                    private val function: (T) -> Unit,
                    private val isShowToast: Boolean,
                    private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        t.let {
            // Guests get the toast whatever isShowToast is, then the stop-refresh event and
            // spinner reset.
            if (it.is_guest) {
                ToastUtil.toast(it.message, thisActivity)
                // Set in shared commonX state before the re-login screen opens with action
                // "logout".
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity is not finished, so the app keeps its home screen under the
                // re-login screen.
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
            } else if (t.status) {
                // A missing payload is logged but not treated as a failure. function is still
                // called with it.
                if (t.data == null)
                    NLog.e("okhttp:data is null")
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                    function(t.data as T)
                }
            } else {
                // With isShowToast false, a failed response is silent, but failFunction still runs
                // when the screen is current.
                if (isShowToast)
                    ToastUtil.toast(it.message, thisActivity)
                if (commonX.currentActivity == thisActivity)
                    failFunction()
            }
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let {
                it.isRefreshing = false
            }
        }
    }

}
