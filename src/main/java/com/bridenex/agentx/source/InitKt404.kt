/*
 * Gives the same three-way handling as InitKt401 without the isSearch exception: any guest
 * response forces a logout to the relogin screen, a true status hands data to function, and other
 * responses toast the server message and call failFunction. Callbacks fire only while thisActivity
 * is current. The progress dialog, the ActionStopRefresh event and the task-list spinner are
 * cleared afterwards.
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

//解析数据
class InitKt404<T> constructor(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(vResponseWrapper: ResponseWrapper<T>) {
        if (vResponseWrapper.is_guest()) {
            // Only the other-device-login message is toasted; other guest messages go straight to
            // relogin without a toast.
            if (vResponseWrapper.message=="此账号已在其他设备登录"){
                thisActivity.toast(vResponseWrapper.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (vResponseWrapper.status) {
            if (vResponseWrapper.data == null) NLog.e("okhttp:data is null")
            // Successful data is logged at error level through NLog before the current-activity
            // check, so it is logged even when function is skipped.
            NLog.e("okhttp_sucess","已成功解析data——"+vResponseWrapper.data)
            if (commonX.currentActivity == thisActivity) function.invoke(vResponseWrapper.data as T)
        } else {
            //这里不需要toast
            if (thisActivity is SuperSearchActivity && (thisActivity as SuperSearchActivity).isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                thisActivity.toast(vResponseWrapper.message)
            }
            if (commonX.currentActivity == thisActivity) failFunction.invoke(vResponseWrapper)
        }
        // This cleanup runs for the guest path and for status responses alike.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())

        if (thisActivity.findViewById<View>(R.id.recyler_task_day) is SwipeRefreshLayout) {
            val findViewById = thisActivity.findViewById<View>(R.id.recyler_task_day) as SwipeRefreshLayout
            findViewById?.let {
                findViewById.isRefreshing = false
            }
        }
    }
}
