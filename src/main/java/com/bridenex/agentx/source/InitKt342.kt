/*
 * Handles a parsed response for a BaseActivity. A guest response redirects to re-login unless
 * isSearch is set. A successful status passes the possibly null data to function. Any other status
 * may show the server message, then passes the whole wrapper to failFunction. Callbacks run only
 * while thisActivity is current, and progress, the refresh event and the swipe indicator are
 * cleared after every branch.
 */
package com.bridenex.agentx.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt342<T>(private val thisActivity: BaseActivity,
        private val isSearch: Boolean,
        private val function: (T?) -> Unit,
        private val failFunction: (ResponseWrapper<*>) -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        // With isSearch true, a guest response skips the redirect and is handled by the status
        // branches like any other response.
        if (wrapper.is_guest() && !isSearch) {
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            // The cast throws ClassCastException if this BaseActivity is not also a
            // MagicBaseActivity.
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            // function takes T?, so null data is logged and then passed on as null without a cast.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity)
                function.invoke(wrapper.data)
        } else {
            // The toast is suppressed while a SuperSearchActivity is searching or when no_toast is
            // set. no_toast is cleared after use, so it silences only one failure message.
            if ((thisActivity is SuperSearchActivity && thisActivity.isSearch == true) || thisActivity.no_toast){
                thisActivity.no_toast = false
            }else {
                thisActivity.toast(wrapper.message)
            }
            if (commonX.currentActivity == thisActivity)
                // The wrapper is passed so the caller can read the status and message itself.
                failFunction.invoke(wrapper)
        }
        // Cleanup runs after either status outcome, and after the guest redirect.
        ProgressView.dismissProgress()
        // The stop-refresh event is posted after the progress dialog is dismissed, the reverse of
        // InitKt338's order.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
