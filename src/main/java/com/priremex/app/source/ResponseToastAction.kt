/*
 * Success handler for an RxJava chain that routes a ResponseWrapper to re-login, to function with
 * the data, or to failFunction, and the callbacks run only while thisActivity is commonX's current
 * activity. Unlike the refresh response actions, the failure toast is controlled by isShowToast,
 * and cleanup only posts ActionStopRefresh and clears the swipe refresh without dismissing the
 * progress dialog.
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

open class ResponseToastAction<T>(
        val thisActivity: MagicBaseActivity,
        val isNeedHideErrorPage: Boolean,
        val function: (T) -> Unit,
        val isShowToast:Boolean,
        val failFunction: () -> Unit

) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // The guest toast ignores isShowToast. Re-login is followed by the cleanup below.
        if (t.is_guest()) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept open, and other activities close behind the login screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (t.status) {
                // Null data is only logged, then passed on to function through the unchecked cast.
                if (t.data == null) NLog.e("okhttp:data is null")
                if (commonX.getCurrentActivity() == thisActivity) {
                    if (isNeedHideErrorPage) {
                        if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    }
                    function(t.data as T)
                }
            } else {
                // With isShowToast false, a failed status is silent apart from failFunction.
                if (isShowToast) {
                    ToastUtil.toast(t.message, thisActivity)
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                    failFunction()
                }
            }
        }
        // This is posted on every path, guest included.
        MagicBus.post(ActionStopRefresh())

        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let{
            it.isRefreshing = false
        }
    }
}
