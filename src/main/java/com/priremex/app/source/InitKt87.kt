/*
 * Handles a ResponseWrapper for a MagicBaseActivity with three branches: a guest response sends
 * the user to re-login, a success goes to function, and a failure toasts the server message and
 * goes to the no-argument failFunction. The lambdas run only while commonX.currentActivity is
 * still this activity. After any branch, ActionStopRefresh is posted on MagicBus, the refresher
 * SwipeRefreshLayout stops, and the progress dialog is dismissed last.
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

/**
 * @Description: 处理结果的回调
 */
class InitKt87<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T?) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {

        // Guest response: show a toast, start re-login with action "logout", close any screen but
        // HomeActivity, then all cleanup below.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // Stores this activity in commonX.loginForwardActivity before the re-login screen is
            // started.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity) {
                //检查表明求结果是否是当前页面需要的，如果是则继续处理，否则丢弃。
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // Null data is passed on here, right after it is logged.
                function.invoke(wrapper.data)
            }
        } else {
            // The failure toast here has no switch and is shown even when the screen has changed.
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity)
                // failFunction takes no argument, so the caller learns only that the request
                // failed, not why.
                failFunction.invoke()
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresher) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        // The progress dialog is closed in every branch, the guest one included.
        thisActivity.dismissProgressDialog()
    }
}
