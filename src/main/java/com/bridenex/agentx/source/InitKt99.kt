/*
 * Processes each parsed ResponseWrapper for one activity through exactly one of three branches,
 * tested in order: guest, true status, then failure. Success and failure callbacks fire only if
 * thisActivity is still commonX.currentActivity. After any branch, ActionStopRefresh is posted,
 * the refresh_layout spinner is turned off when that view is a SwipeRefreshLayout, and the
 * progress view is dismissed.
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

class InitKt99<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        when {
            // Tested ahead of status, so a guest response is sent to YuFaDanReLoginActivity with
            // action=logout even if its status is true.
            t.is_guest() -> {
                when {
                    // Just this one exact message is toasted; other guest messages produce no
                    // toast.
                    t.message == "此账号已在其他设备登录" -> thisActivity.toast(t.message)
                }
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // A HomeActivity stays open beneath the login screen; every other activity type is
                // finished.
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
            }
            t.status -> {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                if (commonX.currentActivity == thisActivity) {
                    function(t.data as T)
                }
            }
            else -> {
                thisActivity.toast(t.message)
                if (commonX.currentActivity == thisActivity)
                    failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
