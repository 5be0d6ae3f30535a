/*
 * Handles a parsed ResponseWrapper in three branches. A guest response toasts, stores this
 * activity in commonX.loginForwardActivity and opens YuFaDanReLoginActivity with action logout. A
 * successful response reaches function only while this activity is still current, and any other
 * response toasts its message and calls failFunction under the same check. After every branch it
 * posts ActionStopRefresh, clears the refresh spinner and dismisses the progress dialog.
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

class ResponseHandlerDismiss<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) :
    Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest responses go to the login screen, and then the refresh reset and the dialog
        // dismissal below.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other screen is finished so it is not left behind the
            // login screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            if (
                commonX.currentActivity == thisActivity
            ) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                // If status is true but data is null, the null is passed on after the log above.
                function(wrapper.data as T)
            }
        } else {
            ToastUtil.toast(wrapper.message, thisActivity)
            // The toast above is shown even after the user has left this screen; only the callback
            // is skipped then.
            if (
                commonX.currentActivity == thisActivity
            ) failFunction()
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
        thisActivity.dismissProgressDialog()
    }
}
