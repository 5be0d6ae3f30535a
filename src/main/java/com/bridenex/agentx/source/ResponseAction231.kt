/*
 * Routes a ResponseWrapper three ways. A guest response redirects to YuFaDanReLoginActivity with
 * action=logout. On success, non-null data goes to function. Otherwise the message is toasted and
 * failFunction runs. Both callbacks need thisActivity to still be commonX.currentActivity. Every
 * path then posts ActionStopRefresh, resets the refresh spinner on R.id.recyler_task_day and
 * dismisses the progress dialog.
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

class ResponseAction231<T : Any>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T: Any) -> Unit,
    private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Guest status wins over status, so a guest response never invokes function or
        // failFunction.
        if (t.is_guest) {
            // Toasts only on this exact message; any other guest response redirects silently.
            if(t.message == "此账号已在其他设备登录"){
                thisActivity.toast(t.message)
            }
            // The requesting activity is recorded in shared commonX state before the login screen
            // opens.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>(
                "action" to "logout"
                )
            // A HomeActivity is kept; any other screen is finished.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (t.status) {
            if (t.data == null) {
                // Null data is only logged; the callback below is skipped for it.
                NLog.e("okhttp:" + "data is null")
            }
            // Runs for null data too, logging "null".
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            //如果当前界面没有改变, 继续执行
            if (commonX.currentActivity == thisActivity) {
                // A late response is dropped quietly here rather than thrown, unlike the
                // ActivityCheckAction classes.
                t.data?.let { function(it) }
            }
        } else {
            // The message is toasted whether or not the screen has changed; only failFunction
            // needs a match.
            thisActivity.toast(t.message)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // This cleanup runs whichever branch was taken.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
