/*
 * Rx error action that dismisses progress, posts a refresh stop and logs the throwable. It shows a
 * network toast unless the message is null or is the ActivityGuard screen-changed text. It then
 * stops the SwipeRefreshLayout under recyler_task_day, if that view is one.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class ErrorHandler163<T>(val thisActivity:BaseActivity, val function:(T)->Unit, val failFunction:(ResponseWrapper<T>)->Unit):Action1<Throwable>{
    override fun call(e: Throwable) {
        // Progress and refresh stop happen first, so they still run when a branch below returns.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // String concatenation turns a null message or cause into the text null, so logging never
        // fails here.
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        when {
            // A throwable without a message is ignored without a toast; the swipe reset below
            // still runs.
            e.message == null -> {}
            // Branches are tested in order, so this is reached only with a non-null message.
            e.message!!.contains("Unable to resolve host") -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                // 域名解析失败时直接返回，不重置下拉刷新状态
                return
            }
            e.message== "Unable to resolve host \"api.service-host.example\": No address associated with hostname"-> Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            // This is the exact text the ActivityGuard classes throw when the screen has changed.
            // Such errors get no toast, but the swipe view is still reset.
            e.message=="当前界面已改变"->{}
            else -> {
                Log.e("网络故障", e.message)
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
        }
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
