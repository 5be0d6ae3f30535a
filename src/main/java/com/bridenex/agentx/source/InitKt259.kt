/*
 * Handles a request error for one activity. It first posts ActionHttpError and clears the refresh
 * spinner and the progress dialog. It then runs the failure callback unless the error is the
 * page-changed Throwable thrown by the guards in this package, and shows a network toast for most
 * other errors.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt259<T>(private val thisActivity: MagicBaseActivity, private val function: (T)->Unit, private val failFunction: ()->Unit):Action1<Throwable> {
    override fun call(t: Throwable) {
        /**
         * 请求服务器失败且遇到大错误（如网络中断），会匹配解析到该方法，可以在这里更新UI，Toast等逻辑
         * @param t                 异常信息

         */
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()

        // Exact match against the guards' message; any other error, including a null message,
        // triggers failFunction.
        if (t.message!="当前界面已改变"){
            failFunction()
        }
        // Any host-resolution failure returns here, so the final log line is not written for it.
        if (t.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        when(t.message){
            "Unable to resolve host \"api.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            "当前界面已改变"->{
                //页面已切换，不提示
            }
            else ->{
                thisActivity.toast("网络不顺畅，请稍后重试")
                // A null message reaches this branch and is logged as "null".
                Log.e("网络故障",t.message.toString())
            }
        }
        // Reached for the page-changed error and for all errors not caught by the host check.
        NLog.e("okhttp_big_error",t.message+"——原因："+t.cause)
    }

}
