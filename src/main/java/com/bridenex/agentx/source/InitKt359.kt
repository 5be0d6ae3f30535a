/*
 * Handles a parsed ResponseWrapper for one activity. A guest response sends the user to re-login,
 * a successful one feeds its data to function, and a failed one toasts its message and calls
 * failFunction. Each callback runs only while commonX.currentActivity is still thisActivity.
 * Cleanup always follows: ActionStopRefresh is posted, the refresh_layout view stops refreshing if
 * it is a SwipeRefreshLayout, and the progress dialog is dismissed.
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

class InitKt359<T>(private val thisActivity:MagicBaseActivity,
                   private val function:(T)->Unit,
                   private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest responses skip both callbacks, but not the cleanup below; the user is sent to
        // re-login.
        if (wrapper.is_guest) {   // 需要重新登录
            // Only this exact guest message is toasted; other guest responses redirect without
            // one.
            if (wrapper.message == "此账号已在其他设备登录"){
                thisActivity.toast(wrapper.message)
            }
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity survives the redirect; any other activity is finished once re-login has
            // been started.
            thisActivity.let {
                if (it !is HomeActivity) {
                    it.finish()
                }
            }
        } else {
            if (wrapper.status) {
                // Null data is only logged; function is still called and receives null cast to T.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                if (commonX.currentActivity == thisActivity) {
                    function(wrapper.data as T)
                }
            } else {
                thisActivity.toast(wrapper.message)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        // Cleanup runs after success, failure and guest responses.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
