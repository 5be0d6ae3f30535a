/*
 * Routes a parsed ResponseWrapper to one of three outcomes: a guest response outside search sends
 * the user to the relogin screen, a true status passes data to function, and any other response
 * toasts the server message and calls failFunction. Both callbacks run only if thisActivity is
 * still the current activity. Every branch ends by dismissing the progress dialog, posting
 * ActionStopRefresh and stopping the task-list spinner.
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
class InitKt401<T> constructor(private val thisActivity: BaseActivity, private val isSearch:Boolean, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(vResponseWrapper: ResponseWrapper<T>) {
        // With isSearch true, a guest response is not treated as logged out; it falls through to
        // the status check like any other response.
        if (vResponseWrapper.is_guest() && !isSearch) {
            if (vResponseWrapper.message=="此账号已在其他设备登录"){
                thisActivity.toast(vResponseWrapper.message)
            }
            // loginForwardActivity is set before the relogin screen starts; HomeActivity stays
            // alive while any other caller finishes.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (vResponseWrapper.status) {
            if (vResponseWrapper.data == null) NLog.e("okhttp:data is null")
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
