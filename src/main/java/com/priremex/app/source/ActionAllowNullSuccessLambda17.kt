/*
 * Routes a ResponseWrapper to its BaseActivity. A guest response outside search starts
 * YuFaDanReLoginActivity with action logout. A status-true response goes to function, and a failed
 * one is toasted and passed to failFunction. function and failFunction only run while the activity
 * is commonX.currentActivity. The progress dialog is always dismissed afterwards, and refreshing
 * is stopped through MagicBus and the swipeLayout spinner.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ActionAllowNullSuccessLambda17<T>(private val thisActivity: BaseActivity,
                                        private val isSearch: Boolean, private val isNeedHideErrorPage: Boolean, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit) :
        Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // When isSearch is true, a guest response skips the logout flow and falls through to the
        // status check. It can then reach function or failFunction like any other response.
        if (it.is_guest && !isSearch) {
            com.game.rxhttp.ToastUtil.toast(it.message, thisActivity)
            /**
             * 因为是登出操作，需要跳转登陆界面，有了此行代码，表示登陆后进入对应界面
             */
            commonX.loginForwardActivity = thisActivity

            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (it.status) {
            if (it.data == null)
                NLog.e( "okhttp:data is null")

            // A response that arrives after the user has left this activity gets no callback, but
            // the cleanup below still runs.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                function(it.data)
            }
        } else {
            // The toast is skipped for a SuperSearchActivity while state.isSearch() holds, or when
            // no_toast is set. Clearing no_toast limits it to one suppressed toast.
            if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                com.game.rxhttp.ToastUtil.toast(it.message, thisActivity)
            }

            if (commonX.currentActivity == thisActivity)
                failFunction(it)
        }
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
