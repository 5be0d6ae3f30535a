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

/**
 * 处理网络请求返回的结果
 */
class InitSuccessAction264<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit)
    : Action1<ResponseWrapper<out T>> {

    /**
     * A guest response sends the user to re-login, and then the refresh and progress cleanup at
     * the end runs.
     */
    override fun call(data: ResponseWrapper<out T>) {
        if (data.is_guest) {
            if (data.message == "此账号已在其他设备登录") {
                thisActivity.toast(data.message)
            }
            // This activity is stored in commonX.loginForwardActivity before the re-login screen
            // opens with action "logout".
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other screen is closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (data.status) {
            if (data.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${data.data}")
            // The callback runs only if this activity is still the current screen, so late results
            // are dropped.
            if (commonX.currentActivity == thisActivity) {
                function(data.data as T)
            }
        } else {
            thisActivity.toast(data.message)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // Runs after a guest response and both success and failure status: it posts the
        // stop-refresh event, stops the spinner and dismisses the progress dialog.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
