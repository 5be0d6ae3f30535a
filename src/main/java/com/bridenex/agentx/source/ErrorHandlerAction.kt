/*
 * Handles a Throwable from a request chain for a MagicBaseActivity. It posts ActionHttpError,
 * clears the refresh spinner and the progress dialog, and calls failFunction unless the message is
 * the screen-changed one. It then toasts according to the message and logs the error. The cleanup
 * runs before the branches, so the early return still leaves no spinner or dialog behind; function
 * is held but not called.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ErrorHandlerAction<T>(private val thisActivity: MagicBaseActivity,
                            private val function: (T) -> Unit,
                            private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // failFunction runs before the branches, so host-resolution failures that return early
        // still get it; only the guard's screen-changed message skips it.
        if (t.message!="当前界面已改变")
            failFunction.invoke()
        when{
            t.message?.contains("Unable to resolve host") == true ->
            {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                //无法解析域名时直接返回，不再记录错误日志
                return
            }
            t.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            }
            // The screen-changed message gets no toast and no failFunction call, because the
            // screen that made the request is no longer current.
            t.message == "当前界面已改变" -> {

            }
            else -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                Log.e("网络故障", t.message ?: "")
            }
        }
        // This is reached by every branch except the host-resolution return above.
        NLog.e("okhttp_big_error", t.message+"——原因："+t.cause)
    }

}
