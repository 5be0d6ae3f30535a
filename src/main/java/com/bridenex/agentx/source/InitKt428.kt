/*
 * Handles a parsed ResponseWrapper in one of three ways: a guest response opens the re-login
 * screen, a successful one passes data to function, and a failed one toasts the server message and
 * runs failFunction. Callbacks run only while thisActivity is still commonX.currentActivity. All
 * three then post ActionStopRefresh, stop the task-list spinner and dismiss the progress dialog.
 */
package com.bridenex.agentx.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt428<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(responseBean: ResponseWrapper<T>) {

        // This is checked before status, so a guest response reaches neither function nor
        // failFunction.
        if (responseBean.is_guest) {
            if (responseBean.message == "此账号已在其他设备登录") {
                thisActivity.toast(responseBean.message)
            }
            // The activity is stored on commonX before re-login starts with action=logout;
            // HomeActivity stays open, while any other screen finishes.
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (responseBean.status) {
            if (responseBean.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + responseBean.data)
            if (commonX.currentActivity == thisActivity) {
                // A null data is only logged above and is passed on.
                function(responseBean.data as T)
            }
        } else {
            // The message is toasted even when the screen is no longer in front; only failFunction
            // is gated.
            thisActivity.toast(responseBean.message)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }


        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }


}
