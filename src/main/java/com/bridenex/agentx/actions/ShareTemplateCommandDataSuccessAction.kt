/*
 * Handles a response wrapper as an RxJava Action1. A guest flag sends the user to re-login and
 * stops there. A true status stores the data as CommandData in shared state and passes it to the
 * functor, but only while thisActivity is current. A false status shows the server message unless
 * suppressed. Both non-guest paths then close progress, post ActionStopRefresh and stop the
 * recyler_task_day spinner.
 */
package com.bridenex.agentx.actions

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
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareTemplateCommandDataSuccessAction<T>(private val thisActivity: BaseActivity,
                                               private val functor: Function1<Any, Unit>) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // The early return also skips the progress dismissal and spinner reset at the end of call.
        if (t.is_guest){//服务器返回游客状态，需重新登录
            if (t.message=="此账号已在其他设备登录"){
                thisActivity.toast(t.message)
            }
            // Records this activity as the login forward target, then opens re-login with
            // action=logout; HomeActivity stays open, any other activity finishes.
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            return
        }
        if (t.status) {
            if (null == t.data) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            if (commonX.currentActivity == thisActivity) {
                val data = t.data as CommandData?
                state.commandData = data
                if (data != null) {
                    functor(data)
                }
            }
        } else {
            // && binds tighter than ||, so the toast is skipped for a searching
            // SuperSearchActivity or when no_toast is set. Resetting no_toast means it suppresses
            // only one toast.
            if (thisActivity is SuperSearchActivity&&thisActivity.isSearch()||thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                thisActivity.toast(t.message)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        val view = thisActivity.findViewById<View>(R.id.recyler_task_day)
        if (view != null&&(view is SwipeRefreshLayout)) {
            view.isRefreshing = false
        }
    }
}
