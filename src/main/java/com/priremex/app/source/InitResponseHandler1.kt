/*
 * Routes a wrapped server response for one screen by outcome: a guest response sends the user to
 * re-login, a successful one hands the payload to the success callback, and any other one toasts
 * the message if asked and runs the failure callback. Both callbacks run only while that screen is
 * still the current activity, so responses arriving after navigation change nothing on screen.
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

class InitResponseHandler1<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T?>> {

    /**
     * Guest response: opens re-login, then the refresh reset below.
     */
    override fun call(data: ResponseWrapper<T?>) {
        // Checked before status, so a guest response reaches neither callback.
        if (data.is_guest()){
            ToastUtil.toast(data.message,thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept; any other screen is finished behind the re-login screen.
            when (thisActivity) {
                is HomeActivity -> {
                }
                else -> {
                    thisActivity.finish()
                }
            }
        }
        else if (data.status == true) {
            // A null payload is only logged; the success callback still receives null.
            if (data?.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.getCurrentActivity() == thisActivity) {
                    //需要隐藏错误页的Activity(一般隐藏loading页或错误页)
                if (isNeedHideErrorPage && isNeedHideErrorPage) thisActivity.hideErrorPage()
                function(data.data)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(data.message, thisActivity)
            }
            // The toast can still show after the user has left the screen; only the callback is
            // skipped.
            if (commonX.getCurrentActivity() == thisActivity) failFunction()
        }

        // Reached on every path.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
