/*
 * Builds the error callback for a request. It posts ActionHttpError and stops the refresh spinner
 * and progress dialog, then uses the throwable's message to choose whether to call failFunction
 * and which toast to show. The "当前界面已改变" message, thrown by handlerFailErr when the screen has
 * changed, gets no toast.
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

/**
 * 请求异常处理：
 * 1.“Unable to resolve host” 域名解析出来的主机找不到。
 * 2.“当前界面已改变” 界面已切换，不提示
 * 其他情况统一提示网络不顺畅
 * **/
fun <T> handlerErro(thisActivity:MagicBaseActivity, function:(T?)->Unit, failFunction:()->Unit):Action1<Throwable> {


    return Action1 {
        MagicBus.post(ActionHttpError())
        val swipe = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
        swipe?.isRefreshing = false//关闭下拉刷新动画
        ProgressView.dismissProgress()
        // Only the screen-change error skips failFunction. Every other error calls it before any
        // toast, including one with a null message.
        if (it.message!="当前界面已改变"){
            failFunction.invoke()
        }
        // Host lookup failures return here, so the when below and the final log never run for
        // them.
        if (it.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return@Action1
        }
        when (it.message) {
            "Unable to resolve host \"api.service.example\": No address associated with hostname" ->
                thisActivity.toast("网络不顺畅，请稍后重试")
            "当前界面已改变" -> {
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", it.message.toString())
            }
        }

        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)


    }
}
