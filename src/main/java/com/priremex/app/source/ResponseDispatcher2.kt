/*
 * Dispatches a server reply to its activity in three cases. Guest replies force a logout through
 * the re-login screen, with the activity stored in commonX.loginForwardActivity. Replies with
 * status set call function with data, after optionally hiding the error page. Other replies
 * optionally toast and call failFunction. The two callbacks are gated on thisActivity still being
 * commonX.currentActivity. After any branch, ActionStopRefresh is posted and a swipe_refresh
 * SwipeRefreshLayout, if present, stops refreshing.
 */
package com.priremex.app.source

import android.app.Activity
import android.content.Context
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

class ResponseDispatcher2<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
): Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {

        // Guest sessions take priority over status: the user is sent to re-login, and then the
        // refresh-stop at the end runs.
        if (t.is_guest) {

            ToastUtil.toast(t.message, thisActivity as Context)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only HomeActivity survives the logout redirect; other screens finish so that
            // returning does not land on them.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (t.status) {
            if (t.data == null) {
                // Missing data is logged but still counts as success.
                NLog.e("okhttp:data is null")
            }
            // A reply that arrives after the user navigated away is dropped here instead of
            // updating a hidden screen.
            if (commonX.currentActivity == (thisActivity as Activity) ) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function(t.data as T)
            }
        } else {
            // The message is toasted before the current-activity check, so it can appear after
            // navigation.
            if (isShowToast) {
                ToastUtil.toast(t.message, thisActivity as Context)
            }
            if (commonX.currentActivity == (thisActivity as Activity)  ) {

                failFunction()
            }
        }

        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
    }

}
