/*
 * Handles a parsed server response for the screen that made the request. A guest result sends the
 * user to YuFaDanReLoginActivity with action logout. A success passes data to function, and a
 * failure toasts the server message and runs failFunction, both only while this screen is still
 * current. Afterwards, whatever the branch, it posts ActionStopRefresh, stops the pull-to-refresh
 * spinner if present and dismisses the progress dialog.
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

class InitKt332<T : Any?>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        //登录
        if (wrapper!!.is_guest()) {
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            // Records the requesting screen in shared state before the login screen starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only a HomeActivity stays open behind the login screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else when {
            wrapper.status -> {
                // A null data is only logged. It is still passed to function if this screen is
                // still current.
                if (null == wrapper.data) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                // If the user has moved on, function is skipped, but the spinner and dialog are
                // still cleared below.
                if (commonX.currentActivity == thisActivity)
                    function(wrapper.data as T)
            }
            else -> {
                //接口请求失败的提示
                thisActivity.toast(wrapper.message)
                if (commonX.currentActivity == thisActivity)
                    failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        val layout = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        layout?.let {
            it.isRefreshing = false
        }
        ProgressView.dismissProgress()
    }
}
