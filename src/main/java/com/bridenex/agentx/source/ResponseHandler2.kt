/*
 * Handles a parsed ResponseWrapper for a request started from one activity, with three paths. A
 * guest response sends the user to the re-login screen. A successful response hands data to
 * function. A failed response shows the server message and calls failFunction. Callbacks run only
 * while the activity is still commonX.currentActivity, so a screen left mid-request gets no
 * callback, yet the shared refresh and progress cleanup always runs.
 */
package com.bridenex.agentx.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class ResponseHandler2<T>(
    private val activity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // Guest responses also reach the refresh and progress reset at the end.
        if (responseWrapper.is_guest) {
            if (responseWrapper.message == "此账号已在其他设备登录") {
                activity.toast(responseWrapper.message)
            }


            // Stored on commonX before the re-login screen starts; HomeActivity stays open, and
            // any other activity is finished.
            commonX.loginForwardActivity = activity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity) {
                activity.finish()
            }
        } else {
            if (responseWrapper.status) {

                if (responseWrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)
                if (commonX.currentActivity == activity)
                    // A null data with status true is logged above and passed on.
                    function(responseWrapper.data as T)
            } else {
                // The toast shows even when the activity is no longer current; only failFunction
                // is gated.
                activity.toast(responseWrapper.message)
                if (commonX.currentActivity == activity) {
                    failFunction()
                }
            }

        }
        // Reached after success, failure and guest responses alike.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false // 关闭刷新
        }
        ProgressView.dismissProgress()
    }
}
