/*
 * Rx callback that routes a server reply for command data: guest replies force a re-login,
 * successful ones update shared state and the callback, and failures show the server message. All
 * non-guest paths then close the progress dialog, post ActionStopRefresh on MagicBus and stop the
 * recyler_task_day spinner when that view is a SwipeRefreshLayout.
 */
package com.bridenex.agentx.ui.fragment

import android.app.Activity
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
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

class WxGroupCommandDataAction<T>(private val thisActivity: BaseActivity, private val functor: (CommandData) -> Unit) :
    Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // The early return below skips the progress and refresh reset at the end. Only the message
        // saying the account is logged in on another device is shown as a toast.
        if (responseWrapper.is_guest()) {
            if (responseWrapper.message == "此账号已在其他设备登录") thisActivity.toast(responseWrapper.message)
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the re-login screen, and any other activity is closed.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }
        if (responseWrapper.status) {
            if (responseWrapper.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)
            // Data is applied only while this activity is in front. Otherwise the reply is
            // dropped, though the cleanup below still runs.
            if (commonX.currentActivity == thisActivity as Activity) run {
                // The value is stored even when null, which clears the cached command data, and
                // the callback runs only for non-null data.
                val commandDataList = responseWrapper.data as CommandData?
                state.commandData = commandDataList
                commandDataList?.let { functor.invoke(it) }
            }
        } else {
            //搜索中或设置了no_toast时不提示，并复位no_toast
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast)
                // no_toast silences one failure only. It is cleared here so the next failure is
                // shown again.
                thisActivity.no_toast = false
            else
                thisActivity.toast(responseWrapper.message)
            if (commonX.currentActivity == thisActivity as Activity) {
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity as Activity).findViewById<View>(R.id.recyler_task_day)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
    }
}
