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

class HttpErrorHandler <T>(private val thisActivity: MagicBaseActivity,
                          private val function: (T) -> Unit,
                          private val failFunction: () -> Unit) : Action1<Throwable> {
    /**
     * Cleanup comes first, so the UI is reset even when e or its message is null and !! throws.
     */
    override fun call(e: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // failFunction runs for every error except the guard's screen-change abort.
        if (e!!.message != "当前界面已改变")  failFunction()
        when {
            //如果没有网或者网络差
            e.message!!.contains("Unable to resolve host") -> {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
                // Returns early, so the error log at the end is skipped for host lookup failures.
                return
            }
            e.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
            }
            // Screen-change abort: no toast.
            e.message == "当前界面已改变" -> { }
            else -> {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
                Log.e("网络故障", e.message)
            }
        }
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
    }
}
