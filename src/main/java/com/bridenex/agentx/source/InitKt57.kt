/*
 * Routes a parsed ResponseWrapper from an RxJava stream for one activity into a guest, success or
 * failure outcome. A guest response opens YuFaDanReLoginActivity with action "logout". A
 * successful response hands its data to function. A failed response toasts the server message and
 * runs failFunction. Both callbacks run only while thisActivity is still commonX's current
 * activity, so a screen the user has left gets no callback. Every path then posts
 * ActionStopRefresh, stops the swipe refresh on recyler_task_day if that view is a
 * SwipeRefreshLayout, and dismisses the progress view.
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

class InitKt57<T>(private val thisActivity: MagicBaseActivity,
                       private val function: (T) -> Unit,
                       private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        // The guest check comes before status, so a guest response never reaches either callback,
        // whatever its status or data.
        if (t.is_guest()) {
            // Only this exact server message, "this account is logged in on another device", is
            // shown to the user; other guest messages open the login screen silently.
            if (t.message.equals("此账号已在其他设备登录")) {
                thisActivity.toast(t.message)
            }
            commonX.setLoginForwardActivity(thisActivity)

            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the login screen, while any other activity is
            // finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (t.status) {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                if (commonX.getCurrentActivity() == thisActivity) {
                    // A null data is logged above and passed on as it is.
                    function(t.data as T)
                }
            } else {
                thisActivity.toast(t.message)
                if (commonX.getCurrentActivity() == thisActivity) {
                    failFunction()
                }
            }
        }

        // Reached after the guest, success and failure branches, whether or not a callback ran.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
