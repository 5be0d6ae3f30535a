/*
 * Dispatches a ResponseWrapper three ways: guest responses send the user to the re-login screen,
 * successful ones pass data to function, and failed ones toast the message and call failFunction.
 * Both handlers run only while thisActivity is still commonX.currentActivity, so a late response
 * for a screen the user left reaches neither handler. Every branch then posts ActionStopRefresh,
 * clears the swipe_refresh spinner and dismisses the progress dialog.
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

class ResponseCallbackDismissProgress<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(it: ResponseWrapper<T>) {
        // The refresh stop and dismissProgressDialog at the end run for the guest path too.
        if (it.is_guest) {
            ToastUtil.toast(it.message, thisActivity)
            // Stores this activity in commonX.loginForwardActivity before the re-login screen
            // starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other activity finishes behind the re-login screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (it.status) {
            if (it.data == null) {
                // A null data is only logged; function still receives it through the unchecked
                // cast.
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function(it.data as T)
            }
        } else {
            ToastUtil.toast(it.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        val refreshLayout = thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        refreshLayout?.isRefreshing = false
        // On every outcome this closes the progress dialog after the refresh stops.
        thisActivity.dismissProgressDialog()
    }

}
