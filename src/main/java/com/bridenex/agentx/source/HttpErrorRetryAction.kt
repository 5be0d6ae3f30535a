/*
 * Handles a failed request as an Rx error callback. It posts ActionHttpError and stops the
 * refresh_layout spinner. It then dismisses progress and runs failFunction unless the page-changed
 * guard caused the failure. Finally it shows a network toast and logs the error.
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
 * 接收请求异常，进行统一处理的Action
 */
class HttpErrorRetryAction<T>(private val thisActivity: MagicBaseActivity,
                              val function: ((target: T) -> Unit),
                              private val failFunction: (() -> Unit)
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        // 停止刷新动画
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // A null message is not equal to the guard text, so failFunction still runs for it.
        if (throwable.message!="当前界面已改变"){
            failFunction()
        }
        when {
            // A safe call on a null message yields null, so a null message skips this branch. The
            // early return also skips the final okhttp_big_error log for host-resolution failures.
            throwable.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                return
            }
            // The guard throws this when the screen has changed, so no toast is shown.
            throwable.message=="当前界面已改变"->{
                //donoting
            }
            throwable.message=="Unable to resolve host \"api.service.example\": No address associated with hostname"->{
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
            else -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                Log.e("网络故障", "${throwable.message}")
            }
        }
        // Reached by every branch except the unresolved-host one.
        NLog.e("okhttp_big_error", "${throwable.message}——原因：${throwable.cause}")
    }
}
