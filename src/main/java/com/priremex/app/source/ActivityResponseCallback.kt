/*
 * Routes a ResponseWrapper to an activity's handlers in one of three cases. A guest reply sends
 * the user to YuFaDanReLoginActivity, a reply with status true goes to function, and any other
 * reply is toasted and goes to failFunction. Whichever case runs, it then posts ActionStopRefresh,
 * stops the swipe refresh and dismisses the progress dialog.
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

class ActivityResponseCallback<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function:(data: T)->Unit, private val failFunction:()->Unit): Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        run loop@ {
            // is_guest is tested before status, so a guest reply never reaches function or
            // failFunction, even when its status is true.
            if (wrapper.is_guest) {
                ToastUtil.toast(wrapper.message, thisActivity)
                // The activity is stored in commonX.loginForwardActivity before the login screen
                // starts with the extra action=logout.
                commonX.loginForwardActivity = thisActivity
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // HomeActivity stays open under the login screen; any other activity is finished.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
            } else if (wrapper.status) {
                // A null data is only logged, not rejected, so function can still receive it.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // The handlers run only while thisActivity is still current, so a reply that lands
                // after navigation leaves the screen unchanged.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    function(wrapper.data as T)
                }
            }else{
                // The message is toasted even when the activity is no longer current; only
                // failFunction is gated.
                ToastUtil.toast(wrapper.message,thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        // The cleanup runs after all three cases, so a refresh indicator never stays spinning.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
