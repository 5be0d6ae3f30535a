/*
 * Sends a parsed ResponseWrapper down one of three paths: guest responses send the user to
 * re-login, successful ones pass data to function, and failed ones toast the server message and
 * call failFunction. The callbacks run only while thisActivity is still commonX.currentActivity,
 * so results that arrive after navigation are dropped. Every path ends by posting
 * ActionStopRefresh, stopping the refresh_layout spinner if that view is a SwipeRefreshLayout, and
 * dismissing the progress dialog.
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

/**
 * 处理接口返回结果
 */
class InitKt109<T>(
        val thisActivity: MagicBaseActivity,
        val function: (T) -> Unit,
        val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>>{
    override fun call(response: ResponseWrapper<out T>) {
        // Guest responses open the re-login screen with action logout, and then reach the refresh
        // and progress cleanup at the end.
        if (response.is_guest()) {
            // Only the logged-in-elsewhere message is toasted; any other guest message opens
            // re-login silently.
            if (response.message == "此账号已在其他设备登录")
                thisActivity.toast(response.message)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (response.status) {
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)
            if (commonX.currentActivity == (thisActivity as Activity)) {
                // A null data is logged above but still goes through this unchecked cast, so
                // function may receive null despite its non-null T.
                @Suppress("UNCHECKED_CAST")
                function(response.data as T)
            }
        } else {
            thisActivity.toast(response.message)
            if (commonX.currentActivity == (thisActivity as Activity)) {
                failFunction()
            }
        }
        // Reached on success, failure and guest responses alike.
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        ProgressView.dismissProgress()

    }

}
