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

/**
 * Error handler for a request stream: clears progress and refresh state, then shows one generic
 * network toast per failure. failFunction takes the Throwable or the failed wrapper, as the
 * caller's form has it; it is not called here.
 */
class ErrorAction<T>(private val thisActivity: BaseActivity,
                     val function: ((target: T) -> Unit),
                     private val failFunction: Function<Unit>
) : Action1<Throwable> {
    /**
     * Progress and refresh are stopped first because the host-resolution branch returns early.
     */
    override fun call(throwable: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // Logged before branching, so even the ignored page-changed error leaves a trace.
        NLog.e("okhttp_big_error", "${throwable.message}——原因：${throwable.cause}")
        when {
            // This branch returns early, so the swipe layout reset at the end does not run for it.
            // A null message skips this branch.
            throwable.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                return
            }
            // Thrown by the guard actions when the page is no longer current; no toast is shown.
            // ActivityGuardAction throws this message when the screen has changed, so no toast is
            // shown.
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
                Log.e("网络故障", throwable.message ?: throwable.toString())
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
        }
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.findViewById<View>(R.id.recyler_task_day)?.let {
            // Only a SwipeRefreshLayout with this id is stopped; an absent view is ignored.
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
    }
}
