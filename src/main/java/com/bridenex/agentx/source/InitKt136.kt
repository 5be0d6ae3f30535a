/*
 * Handles a failed request for the same screen flow as InitKt135: it posts ActionHttpError, clears
 * the refresh view and progress first, then picks failFunction, a toast and logging by the
 * Throwable message. The text thrown by InitKt137 when the screen changed skips both failFunction
 * and the toast.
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

class InitKt136<in T> (private val thisActivity: MagicBaseActivity,private val function:(T?)->Unit,private val failFunction:()->Unit):Action1<Throwable>{
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        if (t.message!="当前界面已改变")
            failFunction()
        when {
            // Any unresolved-host message returns here, so the final NLog line is skipped.
            t.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            t.message =="Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            // the screen was left before the response arrived: only log
            t.message=="当前界面已改变" -> {}
            else -> {thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障",t.message ?: "")}
        }
        NLog.e("okhttp_big_error",t.message+"——原因："+t.cause)
    }

}
