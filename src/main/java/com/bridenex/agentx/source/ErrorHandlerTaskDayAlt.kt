/*
 * Error consumer for a request on a task-day screen. Each call first posts ActionHttpError, clears
 * the recyler_task_day refreshing state when that SwipeRefreshLayout is present and dismisses
 * ProgressView. Only then does it decide on the failure callback and the toast from e.message,
 * where the exact text thrown by ActivityStillCurrentRecheck means the screen changed and nothing
 * more happens.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Http请求Exception 处理接口，结束后停止recyler_task_day的刷新
 */
class ErrorHandlerTaskDayAlt<T>(private val thisActivity: MagicBaseActivity,
                             private val function: (T) -> Unit,
                             private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val refresh = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        if (refresh != null) {
            refresh.isRefreshing = false
        }
        ProgressView.dismissProgress()

        // The != comparison also runs failFunction when the message is null.
        if(e.message!="当前界面已改变"){
            failFunction.invoke()
        }

        // Returns early and skips NLog, so any message starting with "Unable to resolve host"
        // never reaches the when.
        if (e.message?.contains("Unable to resolve host") == true) {
            val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
            toast.setText("网络不顺畅，请稍后重试")
            toast.show()
            return
        }
        when (e.message) {
            "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
            }
            // 界面已改变时不提示
            "当前界面已改变" -> {
            }
            else -> {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
                Log.e("网络故障", e.message ?: e.toString())
            }
        }
        // String concatenation prints "null" for a missing message or cause.
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }
}
