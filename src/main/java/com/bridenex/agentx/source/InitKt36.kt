/*
 * Handles a parsed ResponseWrapper for a BaseActivity. Guests are redirected to re-login, success
 * passes the possibly null data to function, and failure calls failFunction with the whole
 * wrapper. Both callbacks run only while thisActivity is still commonX.currentActivity. The
 * failure toast can be suppressed per activity. Cleanup always runs afterwards: the progress
 * dialog is dismissed, ActionStopRefresh is posted and the recyler_task_day refresh layout stops.
 */
package com.bridenex.agentx.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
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
import com.priremex.app.source.ResponseWrapper

class InitKt36<T> constructor(private val thisActivity:BaseActivity,
                              private val function:(T?)->Unit,
                              private val failFunction:((ResponseWrapper<out T>)->Unit)) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>){
        // Guest responses skip both callbacks, but not the cleanup below; the user is sent to
        // re-login.
        if (wrapper.is_guest) {   // 需要重新登录
            // Only this exact guest message gets a toast before the redirect.
            if (wrapper.message == "此账号已在其他设备登录"){
                thisActivity.toast(wrapper.message)
            }
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept; any other activity is finished after re-login starts.
            thisActivity.let {
                if (it !is HomeActivity) {
                    it.finish()
                }
            }
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                if (commonX.currentActivity == thisActivity) {
                    // No cast is needed because function takes T?, so null data reaches it as null
                    // after being logged.
                    function(wrapper.data)
                }
            } else {
                // The toast is skipped while a SuperSearchActivity is searching or whenever
                // no_toast is set. Because && binds tighter than ||, no_toast alone is enough. In
                // both cases no_toast is cleared, so a set flag silences just one failure.
                if (thisActivity is SuperSearchActivity && thisActivity.isSearch ||
                        thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    thisActivity.toast(wrapper.message)
                }
                if (commonX.currentActivity == thisActivity) {
                    // failFunction receives the wrapper itself, so it can read status or message.
                    failFunction(wrapper)
                }
            }
        }
        // Cleanup runs after success, failure and guest responses.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
