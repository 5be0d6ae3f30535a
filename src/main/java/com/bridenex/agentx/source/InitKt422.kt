/*
 * Handles a ResponseWrapper like InitKt42, but is bound to a MagicBaseActivity and takes a
 * failFunction with no arguments. Guest responses log out through YuFaDanReLoginActivity, a true
 * status passes data to function, and any other response shows a toast and calls failFunction. The
 * callbacks run only for the current activity. Cleanup posts ActionStopRefresh, stops the task-day
 * SwipeRefreshLayout and dismisses the progress view.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

class InitKt422<T>(private val thisActivity: MagicBaseActivity, private val function: (t: T?) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest == true) {
            if (t.message.equals("此账号已在其他设备登录")) {
                thisActivity.toast(t.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (!(thisActivity is HomeActivity)) {
                thisActivity.finish()
            }
        } else if (t.status) {
            // A null data is only logged; function still receives that null, so callers must
            // accept T?.
            if (t.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            if (commonX.currentActivity == thisActivity) function.invoke(t.data)
        } else {
            // Unlike InitKt42, there is no search or no_toast check, so every failure message is
            // toasted, even when the activity is no longer current.
            thisActivity.toast(t.message)
            if (commonX.currentActivity == thisActivity) failFunction.invoke()
        }
        // Cleanup runs for guest, success and failure alike, after the callbacks.
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
