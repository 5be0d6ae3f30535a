/*
 * Routes replies in the same way as ActivityResponseCallback, but isShowToast decides whether a
 * failed reply's message is toasted. The guest case always toasts. Unlike that class, it leaves
 * the progress dialog open, and after any case it posts ActionStopRefresh and stops the swipe
 * refresh.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ActivityResponseToastCallback<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function:(data: T)->Unit, val isShowToast: Boolean, private val failFunction:()->Unit): Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        run loop@ {
            // Guest is checked first, so the flag cannot silence the logout toast and redirect.
            if (wrapper.is_guest) {
                ToastUtil.toast(wrapper.message, thisActivity)
                // The login screen opens with action=logout after this activity is recorded in
                // commonX.loginForwardActivity.
                commonX.loginForwardActivity = thisActivity
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // Every activity except HomeActivity is finished behind the login screen.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
            } else if (wrapper.status) {
                // A null data is only logged; function still runs with it.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // Both the error-page hide and function are skipped once the user has left
                // thisActivity.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    function(wrapper.data as T)
                }
            }else{
                // Only this failure toast depends on isShowToast; failFunction below runs either
                // way.
                if (isShowToast) {
                    ToastUtil.toast(wrapper.message,thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        // This runs after success and failure, and after the guest redirect too.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
