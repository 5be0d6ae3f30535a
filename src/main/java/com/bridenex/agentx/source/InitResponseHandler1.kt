/*
 * Handles a parsed ResponseWrapper from an Rx request chain. A guest response sends the user to
 * re-login. A response whose status is true passes its data to function, and any other response
 * shows its message and calls failFunction. Both callbacks run only while thisActivity is still
 * commonX.currentActivity. Every path then posts ActionStopRefresh, stops the recyler_task_day
 * spinner and dismisses the progress dialog.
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

class InitResponseHandler1<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // A guest response opens re-login and records this screen so login can come back to it.
        // HomeActivity stays open and other screens close. The cleanup below still runs.
        if (t.is_guest()){
        if (t.message == "此账号已在其他设备登录")
            thisActivity.toast(t.message)
        commonX.setLoginForwardActivity(thisActivity)
        thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
        if (thisActivity !is HomeActivity)
            thisActivity.finish()
        } else if (t.status) {
            // Null data is only logged here. It is still cast and passed on to function.
            if (t.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
            // If another screen has come to the front in the meantime, function does not run, so
            // results do not reach a screen that has left the front.
            if (commonX.currentActivity == thisActivity) {
                function(t.data as T)
            }
        } else {
            // The toast appears even after the screen has changed. Only failFunction waits for the
            // current-screen check.
            thisActivity.toast(t.message)
            if (commonX.currentActivity == thisActivity)
                failFunction()
        }

        // This cleanup runs after success and failure responses, and after the guest branch.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.recyler_task_day).let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
        ProgressView.dismissProgress()
    }
}
