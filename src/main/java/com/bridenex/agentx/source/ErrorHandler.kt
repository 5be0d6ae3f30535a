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
 * Handles stream errors, including the one thrown by the activity guards.
 * Failure callback for a request started from an activity. It clears the refresh and progress UI,
 * runs failFunction unless the screen changed, then shows a network toast.
 */
class ErrorHandler<T>(private val activity: MagicBaseActivity, val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable>
{
    override fun call(e: Throwable) {

        // Posted before any early return, so listeners always see the error.
        MagicBus.post(ActionHttpError())

        (activity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false // 关闭刷新
        }


        ProgressView.dismissProgress()
        // The guard's screen-changed error means the activity is no longer current, so the failure
        // callback is skipped.
        // 界面已改变时不回调失败处理
        if (e.message != "当前界面已改变")failFunction()
        when {
            // Host-resolution failures toast and return before the final log line.
            e.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                return
            }
            else -> when (e.message) {
                "Unable to resolve host \"api.service.example\": No address associated with hostname" -> Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                //“当前界面已改变”不提示
                "当前界面已改变" -> {
                }
                else -> {
                    Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                        setText("网络不顺畅，请稍后重试")
                        show()
                    }
                    Log.e("网络故障", "" + e.message)
                }
            }
        }
        // Reached for every error except host-resolution failures.
        NLog.e("okhttp_big_error", "" + e.message + "——原因：" + e.cause)
    }

}
