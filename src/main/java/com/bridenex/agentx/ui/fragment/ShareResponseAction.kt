/*
 * Handles the HTTP response to a push request as an RxJava Action1. A guest result sends the user
 * to re-login. A success marks the fragment shared and closes its activity. A failure shows a
 * message and may open renewal or quota dialogs. Non-guest results then dismiss progress and stop
 * refreshing.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//http 响应
@Suppress("NAME_SHADOWING")
class ShareResponseAction<T>(
        private val thisActivity: BaseActivity,
        val fragment: WxGroupFragment,
        actions: WxGroupFragment
) : Action1<ResponseWrapper<T>> {
    override fun call(result: ResponseWrapper<T>) {
        if (result.is_guest()){
            // Only this "logged in on another device" message is toasted; other guest results go
            // straight to re-login.
            if (result.getMessage()=="此账号已在其他设备登录"){
                thisActivity.toast(result.getMessage())
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other activity is finished after launching re-login
            // with action "logout".
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        }else {
            if (result.getStatus()) {
                // A null payload is only logged; the success steps below still run.
                if (result.getData() == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + result.getData().toString())
                // UI changes apply only while this activity is commonX's current activity.
                if (commonX.getCurrentActivity() == thisActivity) {
                    val data = result.getData() as ShareProductData?
                    fragment.set_shared_alert(false)
                    fragment.set_shared(true)
                    "推送成功".toast()
                    fragment.activity?.finish()
                }
            } else {
                // The toast is skipped during a SuperSearchActivity search or when no_toast is
                // set; the flag is then cleared, so it suppresses one message.
                if (thisActivity is SuperSearchActivity && thisActivity.isSearch() || thisActivity.getNo_toast()) {
                    thisActivity.setNo_toast(false)
                } else {
                    thisActivity.toast(result.getMessage())
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                    // The two checks are independent, so a message containing both phrases opens
                    // both dialogs.
                    if (result.getMessage().contains("续费")) {
                        fragment.requireActivity().alert(RenewalAlert(result, this)).show()
                    }
                    if (result.getMessage().contains("服务配额不足")) {
                        fragment.requireActivity().alert(QuotaAlert(result, this)).show()
                    }
                }
            }
            // Runs after success and failure alike, but never for guest results.
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)
                    ?.isRefreshing = false
        }
    }
}
