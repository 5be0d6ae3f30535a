/*
 * Handles a parsed response for the command-jump template. A guest result sends the user to the
 * re-login screen. A successful result stores the CommandData in shared state and passes it to the
 * functor. A failed result shows the server message. Except on the guest path, it then hides the
 * progress dialog, posts ActionStopRefresh and stops the refresh spinner.
 */
package com.bridenex.agentx.actions

import android.app.Activity
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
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

/**
 * Description: 口令转跳模板
 */

internal class CopyShareTemplate1CommandSuccess<T : Any> constructor(
    private val thisActivity: BaseActivity,
    private val functor: (commandData: CommandData) -> Unit
)
    : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // The guest branch returns early, so the dialog and spinner are not cleared here;
        // loginForwardActivity is set before the re-login activity starts with action logout.
        if (wrapper.is_guest()) {
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>(
                    "action" to "logout"
            )
            //非首页则关闭当前界面
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            //校验当前界面
            if (commonX.currentActivity == thisActivity) {
                val data = wrapper.data as CommandData?
                state.commandData = data
                if (data != null) {
                    functor(data)
                }
            }
        } else {
            // Because && binds tighter than ||, the toast is skipped when a SuperSearchActivity
            // reports isSearch() or when no_toast is set; resetting no_toast means the flag
            // silences only one failure message.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch() || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                thisActivity.toast(wrapper.message)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        val mRefreshLayout = (thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        if (mRefreshLayout != null) {
            mRefreshLayout.isRefreshing = false
        }
    }
}
