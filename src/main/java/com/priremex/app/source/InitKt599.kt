/*
 * Handles a parsed server response for the activity that made the request. A guest response shows
 * the server message, records the activity with commonX, opens YuFaDanReLoginActivity with action
 * "logout" and closes the activity unless it is HomeActivity. Otherwise, a true status passes the
 * payload to function, and a false status may toast and then calls failFunction. Both callbacks
 * run only while this activity is still the current one. Every path then posts ActionStopRefresh
 * and stops any swipeRefreshLayout spinner.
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

class InitKt599<T> constructor(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: (T) -> Unit, isShowToast: Boolean, failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    private val thisActivity: MagicBaseActivity
    private val isNeedHideErrorPage: Boolean
    private val function: (T) -> Unit
    private val isShowToast: Boolean
    private val failFunction: () -> Unit
    override fun call(dataResponseWrapper: ResponseWrapper<T>) {
        if (dataResponseWrapper.is_guest()) {
            //用户已经退出了！
            ToastUtil.toast(dataResponseWrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is left open underneath the relogin screen, while any other activity
            // finishes.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (dataResponseWrapper.status) {
                // A null payload on success is only logged here. The call below still gets it.
                if (dataResponseWrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // If the user moved to another screen before the reply arrived, this check skips
                // the UI callbacks. The guest branch above has no such check.
                if (commonX.getCurrentActivity() == thisActivity) {
                    if (isNeedHideErrorPage) {
                        if (isNeedHideErrorPage) {
                            thisActivity.hideErrorPage()
                        }
                    }
                    function(dataResponseWrapper.data as T)
                }
            } else {
                if (isShowToast) {
                    ToastUtil.toast(dataResponseWrapper.message, thisActivity)
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                    failFunction()
                }
            }
        }
        // This runs after every branch, including the guest and not-current cases, so a
        // pull-to-refresh never stays spinning.
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipeRefreshLayout)
        // The is check also covers layouts without that id, where findViewById finds no view.
        if (swipeRefreshLayout is SwipeRefreshLayout) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    init {
        this.thisActivity = thisActivity
        this.isNeedHideErrorPage = isNeedHideErrorPage
        this.function = function
        this.isShowToast = isShowToast
        this.failFunction = failFunction
    }
}
