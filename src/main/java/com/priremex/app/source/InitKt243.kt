/*
 * Handles a parsed response wrapper as an RxJava Action1 and takes one of three branches. A guest
 * response sends the user to re-login. A successful response passes its data to function. Any
 * other response toasts the message and calls failFunction. Both callbacks run only while the
 * captured activity is still commonX.currentActivity, and every branch ends by stopping the
 * refresh and dismissing the progress dialog.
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

class InitKt243<T>(
    private val thisActivity: MagicBaseActivity?,
    private val isNeedHideErrorPage: Boolean,
    private val function: (t: T) -> Unit,
    private val failFunction: () -> Unit
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Guest responses open re-login, and the refresh stop and progress dismissal at the end
        // run for them too.
        if (t.is_guest) {
            // The activity must be non-null here, or !! throws before any of the cleanup at the
            // end runs.
            ToastUtil.toast(t.message, thisActivity!!)
            commonX.loginForwardActivity = thisActivity;
            thisActivity?.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Every screen except HomeActivity is finished after re-login is launched.
            if(thisActivity !is HomeActivity){
                thisActivity?.finish()
            }
        }
        else if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // If the user has moved to another screen, the callback is skipped but the cleanup
            // below still runs.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity?.hideErrorPage()
                }
                // Null data is passed on. The log line above runs first.
                function(t.data as T)
            }
        }
        else {
            // The toast shows whichever screen is current, but failFunction runs only for the
            // requesting one.
            ToastUtil.toast(t.message, thisActivity!!)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity?.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity?.dismissProgressDialog()
    }
}
